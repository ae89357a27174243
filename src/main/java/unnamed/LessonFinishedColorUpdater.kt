/*
 * Animator listener that repaints the lesson-finished screen on every animation frame, applying
 * the current color to the root layout, the toolbar and, on Lollipop and later, the system bars.
 */
package unnamed

import android.animation.ValueAnimator
import android.os.Build
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.MaterialToolbar
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.lessons.LessonFinishedActivity

class LessonFinishedColorUpdater(private val activity: LessonFinishedActivity) :
    ValueAnimator.AnimatorUpdateListener {

    /**
     * The animator must produce Int color values, because each use casts animatedValue to Int and
     * any other type throws.
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        (activity.findCachedViewById(R.id.lessonFinishedActivity) as CoordinatorLayout)
            .setBackgroundColor(animation.animatedValue as Int)
        (activity.findCachedViewById(R.id.lessonFinishedToolbar) as MaterialToolbar)
            .setBackgroundColor(animation.animatedValue as Int)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            activity.setSystemBarsColor(animation.animatedValue as Int)
    }
}
