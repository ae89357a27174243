/*
 * Exposes, through a global object, the Firestore and Crashlytics instances held by the
 * UserDatabaseManager that Koin provides.
 */
package com.ixtevik.mobillsedu.utils.db

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * The Firestore and Crashlytics of the app's unnamed.UserDatabaseManager, for the lesson card reads here.
 */
object DatabaseManager : KoinComponent {
    /**
     * This is a getter, not a stored value, so every access asks Koin again.
     */
    val firestore: FirebaseFirestore get() = get<unnamed.UserDatabaseManager>().firestore
    val crashlytics: FirebaseCrashlytics get() = get<unnamed.UserDatabaseManager>().crashlytics
}
