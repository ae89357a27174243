/*
 * Binds yes-or-no statements to full-size flash cards and remembers which positions have been
 * answered, so a rebound card keeps its buttons disabled. A tap records the choice on the item,
 * shows the right or wrong overlay and tells the listener.
 */
package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

/**
 * Shows each statement of an exercise as a yes-or-no card filling the list. A card takes one
 * answer: it sets userAnswer, shows whether it was right and tells the listener.
 */
class ExerciseAdapter(@JvmField val items: MutableList<YesOrNoCard>, private val listener: OnOptionSelectedListener) :
    RecyclerView.Adapter<ExerciseAdapter.ViewHolder>() {

    /**
     * The set is keyed by adapter position, so it tracks positions in the list, not the items
     * themselves.
     */
    private val answered = mutableSetOf<Int>()

    class ViewHolder(val card: FlashCardView) : RecyclerView.ViewHolder(card)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(FlashCardView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setType(FlashCardView.TYPE_YES_NO_QUESTION)
    })

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val view = holder.card
        // Overlays are cleared on every bind because the card view may be reused from another
        // position.
        view.hideOverlays()
        view.setTitle(item.question)
        val choices = intArrayOf(FlashCardView.CHOICE_YES, FlashCardView.CHOICE_NO)
        for (choice in choices) view.getButton(choice)?.apply {
            isEnabled = position !in answered
            setOnClickListener {
                answered += position
                // Both buttons are disabled at once so each statement takes only one answer. For
                // example, tapping yes on a statement whose answer is false shows the incorrect
                // overlay.
                choices.forEach { view.getButton(it)?.isEnabled = false }
                item.userAnswer = choice == FlashCardView.CHOICE_YES
                if (item.userAnswer == item.answer) view.showCorrectOverlay() else view.showIncorrectOverlay()
                listener.onOptionSelected(choice, item)
            }
        }
    }
}
