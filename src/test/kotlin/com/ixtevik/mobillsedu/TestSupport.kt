/*
 * Helpers shared by the test classes. resetServers and signInNewUser prepare the Firebase state,
 * and idleUntil drives the main looper while background work runs.
 */
package com.ixtevik.mobillsedu

import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Puts the stand-ins back to the data file's content, with nobody signed in. */
fun resetServers() {
    FirebaseAuth.reset()
    FirebaseFirestore.reset()
}

/** Signs a new e-mail user in through the Auth stand-in. */
fun signInNewUser(email: String = "ana@example.com", password: String = "segredo1"): FirebaseUser =
    FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).result.user!!

/**
 * Runs the main looper, and lets the app's background coroutines work, until condition holds
 * (at most about five seconds of wall time).
 */
fun idleUntil(condition: () -> Boolean): Boolean {
    repeat(250) {
        // Each round moves the looper clock by 100 ms and runs what is due, then sleeps 20 ms for
        // background threads. 250 rounds give 25 s of looper time and 5 s of sleep.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (condition()) return true
        Thread.sleep(20)
    }
    // One last check is made after the final round.
    return condition()
}
