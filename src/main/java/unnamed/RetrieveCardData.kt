package unnamed

import android.os.Bundle
import com.ixtevik.mobillsedu.activities.lessons.LessonActivity

/**
 * Gets all information required by cards
 * */
suspend fun LessonActivity.retrieveCardData(bundle: Bundle) {
    // Suspends until loadCardData has finished with the same bundle.
    loadCardData(bundle)
}
