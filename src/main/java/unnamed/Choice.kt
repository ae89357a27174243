/*
 * An Option with mutable selected and enabled flags; by default it is unselected and enabled.
 */
package unnamed

data class Choice(
    var selected: Boolean = false,
    var enabled: Boolean = true
) : Option()
