/*
 * Robolectric tests of the account screens, driven through their views. They fill fields, tap
 * buttons and run the main looper, then check the next started activity, field errors, text shown
 * in the window, the signed-in user and the user's Firestore document. Each test first seeds any
 * accounts it needs through FirebaseAuth directly. The helpers chain: open builds a screen and
 * taps its entry button, signIn and register type and submit, and started waits for the next
 * activity.
 */
package com.ixtevik.mobillsedu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.ixtevik.mobillsedu.activities.MainActivity
import com.ixtevik.mobillsedu.activities.setup.IntroActivity
import com.ixtevik.mobillsedu.activities.setup.SignInActivity
import com.ixtevik.mobillsedu.activities.setup.SignUpActivity
import com.ixtevik.mobillsedu.activities.setup.SyncDataActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The PlayServices shadow stands in for GoogleApiAvailability in every test of this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AccountsTest.PlayServices::class])
class AccountsTest {

    /** A phone with Play services, so the sign-in screens set up their Google client. */
    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        @Implementation
        fun isGooglePlayServicesAvailable(@Suppress("UNUSED_PARAMETER") context: Context) = ConnectionResult.SUCCESS
    }

    /**
     * These are getters rather than stored values, so each use fetches the instance and the looper
     * shadow again, after setUp's reset.
     */
    private val auth get() = FirebaseAuth.getInstance()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before fun setUp() { FirebaseAuth.reset(); FirebaseFirestore.reset() }
    /**
     * Clears the global Koin context after each test, so the next test's application starts
     * without it.
     */
    @After fun tearDown() { stopKoin() }

    /**
     * setup takes the activity through create, start and resume; then the entry button is tapped
     * and the work it posted is run.
     */
    private fun <T : Activity> open(type: Class<T>, button: Int): T =
        Robolectric.buildActivity(type).setup().get().also { tap(it, button); looper.idle() }

    /**
     * A disabled view is not clicked and the call yields false, as it would be for a user;
     * mismatchedConfirmationDoesNotRegister relies on this.
     */
    private fun tap(activity: Activity, id: Int) = activity.findViewById<View>(id).let { it.isEnabled && it.performClick() }

    private fun Activity.type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> findViewById<EditText>(id).setText(text) }

    /** Runs the main looper (and waits for the IO work) until an activity is started, or gives up. */
    private fun started(activity: Activity): Intent? {
        // It makes at most 150 rounds with a 10 ms sleep each, so it gives up after roughly 1.5 s
        // plus idling time. The sleep lets background threads finish in real time, and peek leaves
        // the intent in place.
        repeat(150) {
            looper.idle()
            shadowOf(activity).peekNextStartedActivity()?.let { return it }
            Thread.sleep(10)
        }
        return null
    }

    /**
     * Null when the layout shows no error.
     */
    private fun error(activity: Activity, id: Int) = activity.findViewById<TextInputLayout>(id).error?.toString()

    /**
     * Depth-first search of the view tree for a TextView whose text equals text exactly, so a
     * message is found wherever it sits.
     */
    private fun shown(view: View, text: String): Boolean =
        (view is TextView && view.text.toString() == text) || (view is ViewGroup && (0 until view.childCount).any { shown(view.getChildAt(it), text) })

    /**
     * Returns the sign-in activity right after the submit tap and leaves waiting for the result to
     * started.
     */
    private fun signIn(email: String, password: String) = open(SignInActivity::class.java, R.id.signInEmail).apply {
        type(R.id.emailInput to email, R.id.passwordInput to password)
        tap(this, R.id.signInButton)
    }

    private fun register(name: String, email: String, password: String, confirm: String) = open(SignUpActivity::class.java, R.id.signUpEmail).apply {
        type(R.id.nameInput to name, R.id.emailInput to email, R.id.passwordInput to password, R.id.confirmPasswordInput to confirm)
        // Advances the main looper's clock by 700 ms, so work the form posts with a delay after
        // typing has run before register is tapped.
        looper.idleFor(Duration.ofMillis(700))
        tap(this, R.id.registerButton)
    }

    @Test
    fun introLeadsToSignInAndSignUp() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        tap(intro, R.id.introSignIn)
        // nextStartedActivity consumes each intent, so the second check sees only the sign-up
        // start.
        assertEquals(SignInActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
        tap(intro, R.id.introSignUp)
        assertEquals(SignUpActivity::class.java.name, shadowOf(intro).nextStartedActivity.component?.className)
    }

    @Test
    fun emailSignInOfKnownUserOpensMain() {
        // result is read without waiting, so account creation must complete at once here;
        // getResult on an unfinished task throws.
        val uid = auth.createUserWithEmailAndPassword("ana@example.com", "segredo1").result.user!!.uid
        FirebaseFirestore.getInstance().document("users/$uid").set(mapOf("name" to "Ana")).result
        // Signs out so that the screen, not the test setup, performs the sign-in.
        auth.signOut()
        val activity = signIn("ana@example.com", "segredo1")
        assertEquals(MainActivity::class.java.name, started(activity)?.component?.className)
        assertEquals(uid, auth.currentUser?.uid)
        // A returning user's document is left as it was.
        assertEquals(mapOf("name" to "Ana"), FirebaseFirestore.getInstance().document("users/$uid").get().result.data)
    }

    @Test
    fun wrongPasswordIsToldAndStays() {
        auth.createUserWithEmailAndPassword("ana@example.com", "segredo1")
        auth.signOut()
        val activity = signIn("ana@example.com", "errada12")
        assertNull(started(activity))
        // The failed attempt shows the message somewhere in the window and leaves nobody signed
        // in.
        assertTrue(shown(activity.window.decorView, activity.getString(R.string.invalid_credentials)))
        assertNull(auth.currentUser)
    }

    @Test
    fun unknownUserIsToldApartFromWrongPassword() {
        // No account exists for this email, so the user-not-found message must differ from the
        // wrong-password one.
        val activity = signIn("ninguem@example.com", "segredo1")
        assertNull(started(activity))
        assertTrue(shown(activity.window.decorView, activity.getString(R.string.user_not_found)))
    }

    @Test
    fun invalidEmailIsShownOnItsFieldAndStays() {
        val activity = signIn("ana@example", "segredo1")
        assertNull(started(activity))
        // The error lands on the email field alone, and the valid password field shows none.
        assertEquals(activity.getString(R.string.invalid_email), error(activity, R.id.emailField))
        assertNull(error(activity, R.id.passwordField))
    }

    @Test
    fun emptyAndShortPasswordsHaveTheirOwnErrors() {
        val activity = signIn("ana@example.com", "")
        assertEquals(activity.getString(R.string.invalid_password), error(activity, R.id.passwordField))
        // On the same screen, a second try with 5 characters gives the length error instead, while
        // the 8-character passwords of other tests pass.
        activity.type(R.id.passwordInput to "12345")
        tap(activity, R.id.signInButton)
        assertEquals(activity.getString(R.string.password_error_length), error(activity, R.id.passwordField))
        assertNull(started(activity))
    }

    @Test
    fun registerCreatesTheUserAndOpensSyncInANewTask() {
        val activity = register("Ana Lima", "ana@example.com", "segredo1", "segredo1")
        val next = started(activity)!!
        assertEquals(SyncDataActivity::class.java.name, next.component?.className)
        // Masks the flags so other flags may also be set; both of these must be, which clears the
        // back stack behind the sync screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertEquals("ana@example.com", auth.currentUser?.email)
        assertEquals("Ana Lima", auth.currentUser?.displayName)
        // The auth dialog and the progress bar close once the sign-up is through.
        assertTrue(idleUntil { !ShadowDialog.getLatestDialog().isShowing })
        // The screen sets INVISIBLE, not GONE, when it is done.
        assertEquals(View.INVISIBLE, activity.findViewById<View>(R.id.progressRegister).visibility)
    }

    @Test
    fun mismatchedConfirmationDoesNotRegister() {
        val activity = register("Ana Lima", "ana@example.com", "segredo1", "segredo2")
        assertEquals(activity.getString(R.string.passwords_do_not_match), error(activity, R.id.confirmPasswordField))
        // The disabled button means register's tap did nothing, so no account is created.
        assertFalse(activity.findViewById<View>(R.id.registerButton).isEnabled)
        assertNull(started(activity))
        assertNull(auth.currentUser)
    }

    @Test
    fun registerWithAnEmailInUseIsTold() {
        auth.createUserWithEmailAndPassword("ana@example.com", "segredo1")
        auth.signOut()
        val activity = register("Ana", "ana@example.com", "outra123", "outra123")
        assertNull(started(activity))
        assertTrue(shown(activity.window.decorView, activity.getString(R.string.email_already_in_use)))
    }

    /**
     * Shared by both Google tests: it taps the screen's Google button and answers the picker
     * intent with RESULT_OK, an email and a name. It then expects MainActivity and a new user
     * document holding exactly name, email and platform.
     */
    private fun google(type: Class<out Activity>, button: Int) {
        val activity = open(type, button)
        val picker = shadowOf(activity).nextStartedActivity
        val result = Intent().putExtra(GoogleSignIn.EXTRA_EMAIL, "bia@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Bia")
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result)
        assertEquals(MainActivity::class.java.name, started(activity)?.component?.className)
        val uid = auth.currentUser!!.uid
        assertEquals(mapOf("name" to "Bia", "email" to "bia@example.com", "platform" to "android"),
            FirebaseFirestore.getInstance().document("users/$uid").get().result.data)
    }

    @Test
    fun googleSignInCreatesTheUserDocument() = google(SignInActivity::class.java, R.id.signInGoogle)

    @Test
    fun googleSignUpCreatesTheUserDocument() = google(SignUpActivity::class.java, R.id.signUpGoogle)
}
