/*
 * Callback that receives the MenuItem the user picked and returns nothing.
 */
package unnamed

import android.view.MenuItem

/**
 * Told of the item the user selects in an LBottomNavigationView.
 */
interface OnLNavigationItemSelectedListener {
    fun onNavigationItemSelected(item: MenuItem)
}
