/*
 * Provides a linear layout manager whose scrolling depends on a public flag, which is off by
 * default.
 */
package com.ixtevik.mobillsedu.helpers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager whose scrolling the user can't start; the owner sets scrollEnabled for its own moves.
 */
class NoScrollLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false
) : LinearLayoutManager(context, orientation, reverseLayout) {

    @JvmField
    var scrollEnabled = false

    /**
     * Scrolling needs both the flag and the base orientation check, so turning the flag on still
     * allows scrolling only along the manager's orientation.
     */
    override fun canScrollVertically(): Boolean = scrollEnabled && super.canScrollVertically()

    override fun canScrollHorizontally(): Boolean = scrollEnabled && super.canScrollHorizontally()
}
