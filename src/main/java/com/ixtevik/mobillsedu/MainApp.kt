/*
 * Sets up dependency injection when the application starts. Koin holds one instance each of the
 * Firebase services and the two database managers built from them, and makes a new LessonViewModel
 * for each screen that asks for one. The application object also carries two flags for the
 * lifetime of the process.
 */
package com.ixtevik.mobillsedu

import android.app.Application
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import unnamed.LessonViewModel
import unnamed.SharedDatabaseManager
import unnamed.UserDatabaseManager

/**
 * Each single is built on its first get() and then reused. The managers' get() arguments are
 * resolved from the singletons above, so those definitions must stay in this module.
 */
val appModule = module {
    single { FirebaseAuth.getInstance() }
    single { FirebaseFirestore.getInstance() }
    single { FirebaseAnalytics.getInstance(androidContext()) }
    single { FirebaseCrashlytics.getInstance() }
    single { FirebaseRemoteConfig.getInstance() }
    single { SharedDatabaseManager(get()) }
    single { UserDatabaseManager(get(), get(), get()) }
    viewModel { LessonViewModel(get()) }
}

class MainApp : Application() {

    /**
     * Plain fields that live only as long as the process. A new process starts them both at false
     * again.
     */
    var lessonsSynced = false
    var syncDialogDismissed = false

    override fun onCreate() {
        super.onCreate()
        // Runs before any activity is created, so the screens' by inject() properties can resolve.
        // The FirebaseAnalytics definition needs androidContext.
        startKoin {
            androidContext(this@MainApp)
            modules(appModule)
        }
    }
}
