/*
 * A BaseCard constructed with 7 that holds one mutable title.
 */
package unnamed

data class ExampleTimeCard(
    var title: String = "",
) : BaseCard(7)
