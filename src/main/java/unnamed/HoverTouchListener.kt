/*
 * Animates a press effect: the view scales to 90% on touch down and back to full size on release
 * or cancel, over 100 ms.
 */
package unnamed

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** Shrinks the view a little while it is pressed; the touch goes on to the click listener. */
class HoverTouchListener(private val view: View) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Moves and all other actions return early without starting an animation.
        val scale = when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> 0.9f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> 1f
            else -> return false
        }
        view.animate().scaleX(scale).scaleY(scale).setDuration(100).start()
        return false
    }
}
