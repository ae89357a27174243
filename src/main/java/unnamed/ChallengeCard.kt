package unnamed

import com.google.firebase.firestore.Exclude

/**
 * The default values give the no-argument constructor Firestore needs. challengeCard is excluded
 * from mapping in both directions.
 */
data class ChallengeCard(
        var title: String = "",
        var description: String = "",
        @Exclude @get:Exclude @set:Exclude var challengeCard: BaseCard? = null
) : BaseCard(-100)
