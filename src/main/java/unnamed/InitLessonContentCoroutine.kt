/*
 * Copies a lesson's card data from shared data into that lesson's own subcollections and marks the
 * lesson as synchronized, all through one Firestore write batch. Ten card types are fetched with
 * the manager. The first fetch failure found is returned as it is. Each card is then queued as a
 * `set` under `lessons/<docId>/<type>/<card id>`, followed by an `update` of the lesson document,
 * and the batch is awaited as a single commit. Any exception thrown inside the try block,
 * including the empty-content case, is sent to Crashlytics and returned as `FetchResult.Failure`.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await

/**
 * Returns `FetchResult.Success(true)` only after the batch commit completes; every other outcome
 * is a `FetchResult.Failure`.
 */
suspend fun CoroutineScope.initLessonContentCoroutine(manager: UserDatabaseManager, lesson: Lesson): FetchResult<*> {
    val path = lesson.referencePath
    // A lesson without a reference path fails here, before any fetch runs and without being
    // recorded in Crashlytics.
    if(path == null)
        return FetchResult.Failure(Exception("Can't init lesson content with no path ref"))

    // The path above is only the read source, while this id names the lesson document that every
    // write below targets.
    val docId = lesson.id

    // Fetch the card data of each card type, one after another
    val onlyTextList = manager.getUserCardDataFromSharedData("onlyText", path)
    val yesOrNoList = manager.getUserCardDataFromSharedData("yesOrNo", path)
    val youKnowList = manager.getUserCardDataFromSharedData("youKnow", path)
    val infoExpandList = manager.getUserCardDataFromSharedData("infoExpand", path)
    val recordList = manager.getUserCardDataFromSharedData("recordContent", path)
    val timeList = manager.getUserCardDataFromSharedData("timeOfExample", path)
    val thisOrThatList = manager.getUserCardDataFromSharedData("thisOrThat", path)
    val completeSentenceList = manager.getUserCardDataFromSharedData("completeSetence", path)
    val additionalList = manager.getUserCardDataFromSharedData("additionalInfo", path)
    val indicationList = manager.getUserCardDataFromSharedData("indicationCard", path)

    val batch = manager.firestore.batch()

    return try {
        // We handle failures for each fetch, if one fails, we assume lesson content is broken
        when {
            // These returns leave the function directly with the fetch's own Failure, so the catch
            // block and Crashlytics never see them. When several fetches fail, this order decides
            // which failure is reported.
            onlyTextList is FetchResult.Failure -> return onlyTextList
            yesOrNoList is FetchResult.Failure -> return yesOrNoList
            youKnowList is FetchResult.Failure -> return youKnowList
            infoExpandList is FetchResult.Failure -> return infoExpandList
            recordList is FetchResult.Failure -> return recordList
            timeList is FetchResult.Failure -> return timeList
            thisOrThatList is FetchResult.Failure -> return thisOrThatList
            completeSentenceList is FetchResult.Failure -> return completeSentenceList
            additionalList is FetchResult.Failure -> return additionalList
            indicationList is FetchResult.Failure -> return indicationList
        }

        // Each cast also smart-casts its list, so the loops below can read `.value`. A result that
        // is neither Failure nor Success makes the cast throw, and the catch turns that into a
        // Failure.
        val allCards = (onlyTextList as FetchResult.Success).value +
                (yesOrNoList as FetchResult.Success).value +
                (youKnowList as FetchResult.Success).value +
                (infoExpandList as FetchResult.Success).value +
                (recordList as FetchResult.Success).value +
                (timeList as FetchResult.Success).value +
                (thisOrThatList as FetchResult.Success).value +
                (completeSentenceList as FetchResult.Success).value +
                (additionalList as FetchResult.Success).value +
                (indicationList as FetchResult.Success).value

        // For example, if all ten fetches succeed with empty lists, this throws before anything is
        // queued. The catch then records it and returns a Failure wrapping this exception.
        if (allCards.isEmpty()) {
            val skipMessage = "initLessonContent failed: No card data found for lesson $lesson"

            val ex = IllegalArgumentException(skipMessage)

            throw ex
        }

        for (card in onlyTextList.value) {
            // The path is built before `id` is removed because the id becomes the document key.
            // Removing it keeps it from being stored as a field, and it changes the fetched map in
            // place. The same steps repeat for each card type below.
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/onlyText/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in yesOrNoList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/yesOrNo/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in youKnowList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/youKnow/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in infoExpandList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/infoExpand/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in recordList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/recordContent/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in timeList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/timeOfExample/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in thisOrThatList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/thisOrThat/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in completeSentenceList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/completeSetence/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in additionalList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/additionalInfo/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }
        for (card in indicationList.value) {
            val docRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId/indicationCard/${card["id"]}")
            card.remove("id")
            batch.set(docRef, card)
        }

        // Firestore's `update` requires the lesson document to exist. If it is missing, the commit
        // fails, and because the batch is atomic, none of the queued cards are written either.
        val lessonRef = manager.firestore.document("${CollectionNames.lessonsPath()}/$docId")
        batch.update(
            lessonRef,
            mapOf("contentSynchronized" to true)
        )

        // Commit the batch to push all the data to firestore
        batch.commit().await()

        // If we get here without exceptions, we can consider sync a success
        FetchResult.Success(true)
    } catch (ex: Exception) {
        // Record exception in Crashlytics for tracking
        manager.crashlytics.recordException(ex)

        // The stack trace is printed after the Crashlytics record, so the exception is reported
        // both remotely and in the local log.
        ex.printStackTrace()

        // Return a failure result with the exception
        FetchResult.Failure(ex)
    }
}
