package unnamed

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.Exclude
import java.io.Serializable
import java.util.Date

/**
 * Fields excluded on field and setter but not getter are still written to Firestore through their
 * getters, and filled in from a snapshot through the field, which the getter keeps mapped. Fields
 * excluded on all three are neither written nor read. The last six fields map both ways.
 */
data class Lesson(
    @field:Exclude @get:Exclude @set:Exclude var id: String = "",
    @field:Exclude @set:Exclude var availableForDownload: Boolean = false,
    @field:Exclude @set:Exclude var title: String = "",
    @field:Exclude @set:Exclude var image: String = "",
    @field:Exclude @set:Exclude var presentation: String = "",
    @field:Exclude @set:Exclude var duration: Int = 2,
    @field:Exclude @set:Exclude var author: String = "",
    @field:Exclude @set:Exclude var order: Int = 0,
    @field:Exclude @set:Exclude var resume: String = "",
    @Transient var module: DocumentReference? = null,
    @Transient var reference: DocumentReference? = null,
    @field:Exclude @get:Exclude @set:Exclude var modulePath: String? = null,
    @field:Exclude @get:Exclude @set:Exclude var referencePath: String? = null,
    @field:Exclude @get:Exclude @set:Exclude var interestName: String = "",
    @field:Exclude @get:Exclude @set:Exclude var itemType: Int = 0,

    var lastPosition: Int = 0,
    var performanceLesson: Float = 0F,
    var status: Int = 0,
    var progress: Float = 0F,
    var lastModified: Date? = null,
    var contentSynchronized: Boolean = false
) : Serializable {
    /**
     * Compares only author, duration, image, order, presentation and title, so lessons differing
     * just in id or user progress count as equal.
     */
    fun sharedEquals(other: Lesson?): Boolean {
        if (this === other) return true
        if (other == null) return false

        return author == other.author &&
                duration == other.duration &&
                image == other.image &&
                order == other.order &&
                presentation == other.presentation &&
                title == other.title
    }
}
