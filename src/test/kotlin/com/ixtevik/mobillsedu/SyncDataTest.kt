/*
 * Tests SyncDataActivity, which copies shared lessons, interests and modules into users/uid in
 * Firestore and then starts MainActivity. setUp resets auth and Firestore and signs a new user in.
 * sync builds the screen with or without the syncNewLessons extra. started and dialog drive the
 * main looper until the screen starts an activity or shows a dialog. The tests cover a first
 * setup, a later sync of new lessons, the no-network and failure dialogs, and the lesson merge of
 * UserDatabaseManager.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import unnamed.Lesson
import unnamed.UserDatabaseManager

@RunWith(RobolectricTestRunner::class)
class SyncDataTest {
    /**
     * These getters are read fresh on each use rather than once at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val firestore get() = FirebaseFirestore.getInstance()
    private val looper get() = shadowOf(Looper.getMainLooper())
    private lateinit var uid: String

    @Before fun setUp() {
        FirebaseAuth.reset()
        FirebaseFirestore.reset()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ana@example.com", "segredo1")
        uid = FirebaseAuth.getInstance().currentUser!!.uid
    }

    @After fun tearDown() { stopKoin() }

    /** Runs the main looper, while the IO coroutines work, until [done] holds or time is up. */
    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(300) {
            looper.idle()
            if (done()) return true
            Thread.sleep(10)
        }
        return false
    }

    private fun sync(newLessons: Boolean = false): SyncDataActivity {
        val intent = Intent(app, SyncDataActivity::class.java).putExtra("syncNewLessons", newLessons)
        return Robolectric.buildActivity(SyncDataActivity::class.java, intent).setup().get()
    }

    private fun started(activity: Activity): Intent? {
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the intent must be kept inside the
        // condition or the check would lose it.
        idleUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        return next
    }

    /**
     * Documents are keyed by id so tests can compare id sets and look single documents up.
     */
    private fun docs(path: String) = firestore.collection(path).get().result.documents.associateBy { it.id }

    private fun dialog(): AlertDialog? {
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // This is null if no dialog showed in time; callers assert with !!.
        return ShadowDialog.getLatestDialog() as AlertDialog?
    }

    /**
     * A null NetworkInfo means there is no active connection.
     */
    private fun setNetwork(info: NetworkInfo?) =
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(info)

    private fun firstSetup() {
        val next = started(sync())
        assertEquals(MainActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun firstSetupCopiesSharedContentAndMarksUserSynchronized() {
        firstSetup()

        val lessons = docs("users/$uid/lessons")
        // All five shared lessons are copied. l4, for one, keeps a reference to its shared lesson
        // and starts at status 0.
        assertEquals(setOf("l1", "l2", "l3", "l4", "l5"), lessons.keys)
        assertEquals("lessons/l4", (lessons.getValue("l4").get("reference") as DocumentReference).path)
        assertEquals(0L, lessons.getValue("l4").getLong("status"))
        // Only interests available for download are copied.
        assertEquals(setOf("i1", "i2"), docs("users/$uid/interests").keys)
        assertEquals(setOf("m1", "m2"), docs("users/$uid/modules").keys)
        assertEquals(true, firestore.document("users/$uid").get().result.getBoolean("synchronized"))
    }

    @Test
    fun syncNewLessonsAddsOnlyTheNewAvailableLessonAndKeepsProgress() {
        firstSetup()
        // This sets progress on l1 that the second sync must not overwrite.
        firestore.document("users/$uid/lessons/l1").update("status", 2)
        // l6 is available and l7 is not, so only l6 may be added.
        firestore.document("lessons/l6").set(mapOf("title" to "Tesouro Direto", "order" to 3,
            "module" to firestore.document("modules/m2"), "availableForDownload" to true))
        firestore.document("lessons/l7").set(mapOf("title" to "Em breve", "order" to 4,
            "module" to firestore.document("modules/m2"), "availableForDownload" to false))
        // The flag is set so the test can see the sync clear it.
        app.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putBoolean("pending_lesson_sync", true).commit()

        val next = started(sync(newLessons = true))

        assertEquals(MainActivity::class.java.name, next?.component?.className)
        val lessons = docs("users/$uid/lessons")
        assertEquals(setOf("l1", "l2", "l3", "l4", "l5", "l6"), lessons.keys)
        assertEquals(2L, lessons.getValue("l1").getLong("status"))
        assertFalse(app.getSharedPreferences("app", Context.MODE_PRIVATE).getBoolean("pending_lesson_sync", true))
        // The application object records that the lessons were synced.
        assertTrue((app as MainApp).lessonsSynced)
    }

    @Test
    fun withoutNetworkTheBadNetworkDialogShowsAndRetryRunsTheSetup() {
        // The current network is kept so it can be put back before the retry.
        val network = (app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        setNetwork(null)
        val activity = sync()

        val shown = dialog()!!
        // The bad-network dialog carries no message text, which tells it apart from the error
        // dialog.
        assertNull(shown.findViewById<TextView>(android.R.id.message)?.text?.takeIf { it.isNotEmpty() })
        assertTrue(docs("users/$uid/lessons").isEmpty())
        // While offline, nothing was copied and no screen was started.
        assertNull(shadowOf(activity).nextStartedActivity)

        setNetwork(network)
        // With the network back, the positive button runs the setup again, which copies the five
        // lessons and opens MainActivity.
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(MainActivity::class.java.name, started(activity)?.component?.className)
        assertEquals(5, docs("users/$uid/lessons").size)
    }

    @Test
    fun failureShowsTheErrorDialog() {
        // With nobody signed in, the setup fails and its message is put into
        // database_init_failed_format.
        FirebaseAuth.getInstance().signOut()
        sync()

        val message = dialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app.getString(R.string.database_init_failed_format, "Can't init database without a user"), message)
    }

    @Test
    fun mergedLessonsTakeTheInterestTitleOfTheirModule() {
        firstSetup()
        // Each lesson starts with interestName "antes", so a name left unchanged shows that no
        // interest title was found for its module.
        val lesson = { module: String -> Lesson(modulePath = module, interestName = "antes") }
        // The manager comes from Koin's global context, which the app started.
        val manager = GlobalContext.get().get<UserDatabaseManager>()
        // Running on Dispatchers.IO leaves the test thread free to drive the main looper through
        // idleUntil. Once the merge is done, await returns at once.
        val merge = CoroutineScope(Dispatchers.IO).async {
            manager.mergeLessonsWithUserData(listOf(lesson("modules/m2"), lesson("modules/x")), "Outros")
        }

        assertTrue(idleUntil { merge.isCompleted })
        val merged = runBlocking { merge.await() }!!
        // modules/m2 takes the interest title "Investimentos", while modules/x gets none and keeps
        // "antes".
        assertEquals(listOf("Investimentos", "antes"), merged.map { it.interestName })
    }
}
