/*
 * Provides a deferred action that sets a review row's icon and tint; any kind other than 0 gets
 * the cross and the incorrect color.
 */
package unnamed

import androidx.core.content.ContextCompat
import com.ixtevik.mobillsedu.R
import com.ixtevik.mobillsedu.activities.lessons.ExerciseResultFeedbackActivity.FeedbackAdapter.FeedbackViewHolder

/**
 * Marks a reviewed statement: kind 0 with a green check (the user's choice matched), 1 with a red cross.
 */
class FeedbackImageAction(private val kind: Int, private val holder: FeedbackViewHolder) : () -> Unit {
    override fun invoke() {
        holder.imageView.setImageResource(if (kind == 0) R.drawable.ic_check else R.drawable.ic_close)
        holder.imageView.setColorFilter(ContextCompat.getColor(holder.imageView.context,
            if (kind == 0) R.color.colorCorrect else R.color.colorIncorrect))
    }
}
