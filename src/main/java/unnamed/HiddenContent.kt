/*
 * Holds the row model of an expandable card and the callback that flips a row, which receives the
 * row's list position.
 */
package unnamed

/**
 * One row of an expandable card: a title whose value shows while hidden is false.
 */
data class HiddenContent(var value: String, var title: String, var hidden: Boolean)

/**
 * Opens or closes a row of an expandable card.
 */
interface HiddenContentToggler {
    fun toggleHiddenContent(position: Int, hiddenContent: HiddenContent)
}
