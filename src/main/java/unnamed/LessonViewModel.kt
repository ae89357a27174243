/*
 * Loads the user's lessons, overlays fresh details from downloadable server lessons and exposes
 * the merged list through LiveData. getUserLessons raises loading and attaches a snapshot listener
 * to the collection from CollectionNames.lessonsPath(). Each snapshot from that listener calls
 * loadLessons, which replaces a second listener on downloadable lessons. That second listener
 * merges server fields into the matching user lessons, then posts the result and clears loading.
 * Both listener registrations are kept in fields so that each new call, and onCleared, can remove
 * the previous one.
 */
package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LessonViewModel(private val db: FirebaseFirestore) : ViewModel(),
    CoroutineScope {
    override val coroutineContext
        get() = Dispatchers.Main

    private val loading = MutableLiveData(false)
    @JvmField
    val userLessons = MutableLiveData<List<Lesson>?>()

    /**
     * Read-only view of loading for observers; only this class writes the flag.
     */
    val isLoading: LiveData<Boolean> = loading
    init {
        // Null means no merged result has been posted yet, which differs from an empty list posted
        // after a merge.
        userLessons.value = null
    }
    /**
     * Removing both registrations stops Firestore callbacks from reaching this ViewModel once it
     * is cleared.
     */
    override fun onCleared() {
        userLessonsListener?.remove()
        lessonsListener?.remove()
    }

    private var userLessonsListener: ListenerRegistration? = null
    private var lessonsListener: ListenerRegistration? = null
    /**
     * Returns the launched Job; the old user-lessons listener is removed before a new one is
     * attached, so repeated calls don't stack listeners.
     */
    fun getUserLessons(): Job {
        return viewModelScope.launch {
            loading.postValue(true)
            withContext(coroutineContext) {
                userLessonsListener?.remove()
                val query = try {
                    db.collection(CollectionNames.lessonsPath())
                } catch (e: Throwable) {
                    // No listener can report, so loading ends here.
                    loading.postValue(false)
                    null
                }
                query?.let {
                    userLessonsListener = it.addSnapshotListener(EventListener<QuerySnapshot> { snapshot, e ->

                        if (e == null) {
                            snapshot?.let { value ->
                                val data = ArrayList<Lesson>()
                                // Each document adds exactly one lesson, so data[index] is the
                                // lesson just added and can take that document's id.
                                value.forEachIndexed { index, document ->
                                    val lesson = document.toObject(Lesson::class.java)
                                    // Keeping the references as path strings gives loadLessons
                                    // something to match server lessons against.
                                    lesson.referencePath = lesson.reference?.path
                                    lesson.modulePath = lesson.module?.path
                                    data.add(lesson)
                                    data[index].id = document.id
                                }
                                loadLessons(data)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Each snapshot rebuilds the list from the given lessons. User lessons with no matching
     * downloadable server lesson are left out of the posted list.
     */
    fun loadLessons(lessons: List<Lesson>) {
        val query = db.collection("lessons").whereEqualTo("availableForDownload", true)
        // Removing the old registration first keeps at most one downloadable-lessons listener
        // alive across repeated snapshots.
        lessonsListener?.remove()

        lessonsListener = query.addSnapshotListener(EventListener<QuerySnapshot> { snapshot, e ->
            if (e == null) {
                snapshot?.let { value ->
                    val data = ArrayList<Lesson>()
                    val array = ArrayList<Lesson>()
                    value.forEachIndexed { index, document ->
                        val lesson = document.toObject(Lesson::class.java)
                        lesson.referencePath = lesson.reference?.path
                        lesson.modulePath = lesson.module?.path
                        array.add(lesson)
                        array[index].id = document.id
                    }

                    for (lesson in lessons) {
                        val serverLesson = array.firstOrNull {
                            lesson.referencePath ?: "" == "lessons/${it.id}"
                        }
                        serverLesson?.let {
                            // The caller's lesson object itself is mutated. Fields that are not
                            // copied, such as id and referencePath, keep the user's values.
                            lesson.apply {
                                author = it.author
                                duration = it.duration
                                image = it.image
                                module = it.module
                                modulePath = it.module?.path
                                resume = it.resume
                                order = it.order
                                presentation = it.presentation
                                title = it.title
                            }
                            data.add(lesson)
                        }

                    }

                    // postValue is safe from any thread. Apart from the catch above, loading turns
                    // false only here, after a successful merged snapshot.
                    userLessons.postValue(data)
                    loading.postValue(false)
                }
            }
        })
    }
}
