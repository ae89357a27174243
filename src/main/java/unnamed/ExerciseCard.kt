/*
 * A BaseCard constructed with 9 that holds a list of options and an integer answer.
 */
package unnamed

data class ExerciseCard(
    var options: List<Option> = emptyList(),
    var answer: Int = 0
) : BaseCard(9)
