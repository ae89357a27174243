/*
 * Callback that receives the chosen answer value and the answered card.
 */
package unnamed

/**
 * Told of each answer given on a card of a list; answer is FlashCardView.CHOICE_YES or CHOICE_NO.
 */
interface OnOptionSelectedListener {
    fun onOptionSelected(answer: Int, card: BaseCard)
}
