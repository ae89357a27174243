/*
 * Defines the card models that Firestore maps documents into and that activities pass to each
 * other as Serializable. There is a common base with identity, ordering and progress fields, an
 * answer-option type, and a question type that adds options and the texts shown after an answer.
 */
package unnamed

import com.google.firebase.firestore.DocumentReference
import java.io.Serializable

/**
 * Base of every lesson card. The no-argument constructor is what Firestore object mapping needs;
 * reference is transient, so a card crosses activities as Serializable and keeps referencePath.
 */
open class BaseCard(open var type: Int = 0) : Serializable {
    var id: String = ""
    var order: Int = 0
    var stack: Int = 0
    @Transient var reference: DocumentReference? = null
    var referencePath: String? = null
    var performance: Float? = null
    var finished: Boolean = false
}

/**
 * An answer of a question card; answer tells whether it is the right one.
 */
open class Option(
    var title: String = "",
    var answer: Boolean = false,
    var userAnswer: Boolean = false
) : Serializable

/**
 * Question card with its options and the texts shown after a right or a wrong answer.
 */
open class Question(override var type: Int = 6) : BaseCard(type) {
    var question: String = ""
    var options: List<Option> = emptyList()
    var hitText: String = ""
    var wrongText: String = ""
}
