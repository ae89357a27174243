/*
 * Adapts the material bottom navigation to the app's own item-selected listener type and lets code
 * select a tab by its position in the menu.
 */
package com.ixtevik.mobillsedu.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import unnamed.OnLNavigationItemSelectedListener

/**
 * The main screen's bottom navigation; its menu's items are the tabs.
 */
class LBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : BottomNavigationView(context, attrs) {

    fun setOnLNavigationItemSelectedListener(listener: OnLNavigationItemSelectedListener) {
        setOnNavigationItemSelectedListener { item ->
            listener.onNavigationItemSelected(item)
            // Returning true always marks the tapped item as selected, whatever the listener does.
            true
        }
    }

    /** Selects the tab at index, as a tap on it would. */
    fun setSelection(index: Int) {
        selectedItemId = menu.getItem(index).itemId
    }
}
