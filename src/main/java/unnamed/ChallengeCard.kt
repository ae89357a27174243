/*
 * Challenge-type card holding a title and description; its challengeCard reference is kept out of
 * Firestore serialization.
 */
package unnamed

import com.google.firebase.firestore.Exclude
import com.ixtevik.mobillsedu.views.flashcard.FlashCardView

data class ChallengeCard(
        var title: String = "",
        var description: String = "",
        @Exclude @get:Exclude @set:Exclude var challengeCard: BaseCard? = null
) : BaseCard(FlashCardView.TYPE_CHALLENGE)
