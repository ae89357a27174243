/*
 * A Question whose mutable type defaults to 8.
 */
package unnamed

data class CompleteSentenceCard(override var type: Int = 8) :
    Question()
