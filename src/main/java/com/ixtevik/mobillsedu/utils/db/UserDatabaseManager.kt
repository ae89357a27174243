/*
 * Builds the full card list of one lesson from Firestore by turning snapshot-listener callbacks
 * into suspending calls. Ten card collections sit under the lesson's path. For each one, the code
 * waits for a single snapshot of the collection and maps every document to its card class. It then
 * waits again for the document each card references and copies that document's content onto the
 * card. Collections are read one after another and cards one at a time, so the result is grouped
 * by collection in the fixed order of the code, then by snapshot order; nothing here sorts by
 * order or stack.
 */
package com.ixtevik.mobillsedu.utils.db

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AdditionalInfoCard
import unnamed.CollectionNames
import unnamed.ContinuationSnapshotListener
import unnamed.CompleteSentenceCard
import unnamed.ExampleTimeCard
import unnamed.ExerciseCard
import unnamed.ExpandInfoCard
import unnamed.InfoExpandCard
import unnamed.Lesson
import unnamed.Question
import unnamed.TextCard
import unnamed.YesOrNoCard
import unnamed.YouKnowCard

/**
 * Keeps no state between calls apart from the two service handles below; each load builds its own
 * list.
 */
object UserDatabaseManager {
    /**
     * Taken from DatabaseManager when this object is initialized, then reused by every lesson
     * load.
     */
    private val db = DatabaseManager.firestore
    /**
     * Records the exception that ends a failed load, and is also handed to each collection
     * listener.
     */
    private val crashlytics: FirebaseCrashlytics = DatabaseManager.crashlytics

    // Loads every card type of the lesson; each card's content is read from the document it references.
    suspend fun getUserLessonCards(lesson: Lesson): List<Any> {
        // Cards of different classes share one list, so callers must check each element's type.
        // Elements appear in the order the blocks below add them.
        val cardList = mutableListOf<Any>()

        // Every collection read below is a subcollection of this lesson document. For example, for
        // lesson id "L1" the text cards come from the lessons path followed by "/L1/onlyText".
        val lessonPath = "${CollectionNames.lessonsPath()}/${lesson.id}"

        // Any exception ends the whole load with an empty list, which the caller shows as an
        // error; a cancelled load is passed on.
        try {
            // Suspends until the listener resumes the continuation. If it resumes with null,
            // ?.forEach skips this whole card type instead of failing.
            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/onlyText")
                // The registration is assigned only after addSnapshotListener returns, so the
                // listener holds its own registration from then on. The same pattern is used for
                // every collection and reference below.
                OnlyTextListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                // A document that toObject cannot map (null result) is skipped. Inside apply,
                // "this" is the new card and "it" is still the collection snapshot until the
                // nested let shadows it.
                it.toObject(TextCard::class.java)?.apply {
                    // The card keeps the id of the collection document, not that of the referenced
                    // document whose content is copied in below.
                    this.id = it.id
                    // Stores the reference's path as a plain string next to the reference. It is
                    // null when the document carries no reference.
                    this.referencePath = this.reference?.path

                    // This is a second suspension per card: the code awaits one more snapshot,
                    // this time of the referenced document. A collection of n cards therefore
                    // costs n sequential waits after the collection itself. With no reference the
                    // content stays null and every field below falls back to its default.
                    val textCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(TextCard::class.java)
                    }

                    // Image is the only field left null when the content is missing; the others
                    // get an empty string or zero.
                    image = textCard?.image

                    title = textCard?.title ?: ""
                    content = textCard?.content ?: ""
                    order = textCard?.order ?: 0
                    stack = textCard?.stack ?: 0
                    // The card is added even when its referenced content was missing, carrying
                    // only defaults such as title "" and order 0.
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/yesOrNo")
                YesOrNoListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                it.toObject(YesOrNoCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val yesOrNoCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(YesOrNoCard::class.java)
                    }

                    image = yesOrNoCard?.image

                    question = yesOrNoCard?.question ?: ""
                    // A missing answer reads as false, not null, so the card always has a boolean
                    // answer.
                    answer = yesOrNoCard?.answer ?: false
                    order = yesOrNoCard?.order ?: 0
                    stack = yesOrNoCard?.stack ?: 0
                    hitText = yesOrNoCard?.hitText ?: ""
                    wrongText = yesOrNoCard?.wrongText ?: ""
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/youKnow")
                YouKnowListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                it.toObject(YouKnowCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    // Despite its name, this variable holds the referenced content read as
                    // YouKnowCard.
                    val yesOrNoCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(YouKnowCard::class.java)
                    }

                    image = yesOrNoCard?.image

                    title = yesOrNoCard?.title ?: ""
                    content = yesOrNoCard?.content ?: ""
                    order = yesOrNoCard?.order ?: 0
                    stack = yesOrNoCard?.stack ?: 0
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/infoExpand")
                InfoExpandListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                it.toObject(ExpandInfoCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val expandCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(ExpandInfoCard::class.java)
                    }

                    // A missing list becomes a new empty list rather than null, so callers can
                    // iterate it without checks. Options and table below follow the same rule.
                    itensExpansive = expandCard?.itensExpansive ?: mutableListOf()

                    title = expandCard?.title ?: ""
                    order = expandCard?.order ?: 0
                    stack = expandCard?.stack ?: 0
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/recordContent")
                RecordContentListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                // Documents of recordContent are read as ExerciseCard. Only options, order and
                // stack are copied from the referenced document.
                it.toObject(ExerciseCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val expandCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(ExerciseCard::class.java)
                    }

                    options = expandCard?.options ?: mutableListOf()

                    order = expandCard?.order ?: 0
                    stack = expandCard?.stack ?: 0
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/timeOfExample")
                TimeOfExampleListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                it.toObject(ExampleTimeCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val timeExample = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(ExampleTimeCard::class.java)
                    }

                    // Example-time cards copy only title, order and stack. Any other fields keep
                    // the values toObject mapped from the collection document itself.
                    title = timeExample?.title ?: ""
                    order = timeExample?.order ?: 0
                    stack = timeExample?.stack ?: 0
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/thisOrThat")
                ChooseAnswerListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                // Documents of thisOrThat are read as Question cards.
                it.toObject(Question::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val questionCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(Question::class.java)
                    }

                    // Question and complete-sentence cards copy the same six fields from their
                    // referenced documents.
                    order = questionCard?.order ?: 0
                    stack = questionCard?.stack ?: 0
                    question = questionCard?.question ?: ""
                    options = questionCard?.options ?: mutableListOf()
                    hitText = questionCard?.hitText ?: ""
                    wrongText = questionCard?.wrongText ?: ""
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/completeSetence")
                CompleteSentenceListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                it.toObject(CompleteSentenceCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val questionCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(CompleteSentenceCard::class.java)
                    }

                    order = questionCard?.order ?: 0
                    stack = questionCard?.stack ?: 0
                    question = questionCard?.question ?: ""
                    options = questionCard?.options ?: mutableListOf()
                    hitText = questionCard?.hitText ?: ""
                    wrongText = questionCard?.wrongText ?: ""
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/indicationCard")
                IndicationCardListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                // Documents of indicationCard are mapped to AdditionalInfoCard, and those of
                // additionalInfo below are mapped to InfoExpandCard.
                it.toObject(AdditionalInfoCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val infoCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(AdditionalInfoCard::class.java)
                    }

                    order = infoCard?.order ?: 0
                    stack = infoCard?.stack ?: 0
                    title = infoCard?.title ?: ""
                    body = infoCard?.body ?: ""
                    url = infoCard?.url ?: ""
                    titleCta = infoCard?.titleCta ?: ""
                    eventKey = infoCard?.eventKey ?: ""
                    // Event key and parameter default to empty strings, like the other text fields
                    // of this card.
                    eventParam = infoCard?.eventParam ?: ""
                    cardList.add(this)
                }
            }

            suspendCancellableCoroutine<MutableList<DocumentSnapshot>?> { continuation ->
                val ref = db.collection("$lessonPath/additionalInfo")
                AdditionalInfoListener(
                    continuation = continuation,
                    ref = ref,
                    crashlytics = crashlytics
                ).let { it.registration = ref.addSnapshotListener(it) }
            }?.forEach {
                it.toObject(InfoExpandCard::class.java)?.apply {
                    this.id = it.id
                    this.referencePath = this.reference?.path

                    val infoCard = this.reference?.let { ref ->
                        suspendCancellableCoroutine<DocumentSnapshot?> { continuation ->
                            ContinuationSnapshotListener(continuation).let { it.registration = ref.addSnapshotListener(it) }
                        }?.toObject(InfoExpandCard::class.java)
                    }

                    order = infoCard?.order ?: 0
                    stack = infoCard?.stack ?: 0
                    title = infoCard?.title ?: ""
                    body = infoCard?.body ?: ""
                    // As with the other list fields, a missing table becomes an empty list.
                    table = infoCard?.table ?: mutableListOf()
                    cardList.add(this)
                }
            }

        } catch (e: Exception) {
            // suspendCancellableCoroutine throws CancellationException when the caller is
            // cancelled while waiting. Without this check the catch would turn a cancellation into
            // an empty result.
            if (e is CancellationException) throw e
            // The failure is recorded and printed, not rethrown, and no part of the lesson is
            // returned as if it were all of it.
            crashlytics.recordException(e)
            e.printStackTrace()
            // For example, if the recordContent read fails, the cards already gathered from the
            // four earlier collections are discarded along with it.
            return emptyList()
        }
        // Reached only after all ten collection reads complete. The list can still be empty if
        // every collection came back empty or null.
        return cardList
    }
}
