/*
 * Base fragment that gives subclasses lazily resolved Crashlytics, Analytics and
 * UserDatabaseManager instances from Koin, plus helpers to log analytics events, show toasts and
 * check whether the fragment is still usable. Each dependency is resolved by its factory on the
 * first getValue call and then reused from the Lazy. onDestroyView forwards to onViewDestroyed,
 * which is the teardown hook for subclasses.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.analytics.ktx.ParametersBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseLoggingFragment extends Fragment {

    private final Lazy<FirebaseCrashlytics> crashlytics;
    public final Lazy<FirebaseAnalytics> analytics;
    public final Lazy<UserDatabaseManager> userDatabaseDelegate;

    public BaseLoggingFragment(int layoutId) {
        super(layoutId);
        // NONE uses no locking, so the first read of each Lazy must happen on a single thread,
        // normally the main thread.
        LazyThreadSafetyMode mode = LazyThreadSafetyMode.NONE;
        Function0<FirebaseCrashlytics> crashlyticsFactory = new CrashlyticsLazy(this, null, null);
        crashlytics = LazyKt.lazy(mode, crashlyticsFactory);
        Function0<FirebaseAnalytics> analyticsFactory = new AnalyticsLazy(this, null, null);
        analytics = LazyKt.lazy(mode, analyticsFactory);
        // RemoteConfigLazy resolves UserDatabaseManager, and getUserDatabaseManager returns this
        // value.
        Function0<UserDatabaseManager> remoteConfigFactory = new RemoteConfigLazy(this, null, null);
        userDatabaseDelegate = LazyKt.lazy(mode, remoteConfigFactory);
    }

    // Called from onDestroyView; subclasses may override it.
    public void onViewDestroyed() {
    }

    /**
     * Resolves analytics on first use and runs the caller's block on a fresh ParametersBuilder.
     * The block finishes before logging, and the Bundle it filled is sent with the event name.
     */
    public final void logEvent(String name, Function1<? super ParametersBuilder, Unit> builder) {
        Intrinsics.checkNotNullParameter(name, "event");
        Intrinsics.checkNotNullParameter(builder, "block");
        FirebaseAnalytics firebaseAnalytics = (FirebaseAnalytics) analytics.getValue();
        ParametersBuilder paramBuilder = new ParametersBuilder();
        builder.invoke(paramBuilder);
        Bundle bundle = paramBuilder.getBundle();
        firebaseAnalytics.logEvent(name, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The hook runs only after Fragment's own onDestroyView work has completed.
        onViewDestroyed();
    }

    public final FirebaseCrashlytics getCrashlytics() {
        return (FirebaseCrashlytics) crashlytics.getValue();
    }

    public final UserDatabaseManager getUserDatabaseManager() {
        return userDatabaseDelegate.getValue();
    }

    /**
     * With a BaseActivity host, liveness is isAdded combined with the activity's isActivityAlive.
     * Otherwise the activity must be non-null and not finishing, and the fragment must be added.
     * The null check runs first, so requireActivity cannot throw in that branch.
     */
    public final boolean isFragmentAlive() {
        Fragment fragment = this;
        FragmentActivity activity = fragment.getActivity();
        boolean alive;
        if (activity instanceof BaseActivity) {
            alive = ((isAdded()) && ((BaseActivity) activity).isActivityAlive());
        } else {
            alive = (fragment.getActivity() != null) && (!fragment.requireActivity().isFinishing()) && fragment.isAdded();
        }
        return alive;
    }

    /**
     * requireContext throws IllegalStateException when the fragment is detached. The catch records
     * that failure, or any other toast failure, to Crashlytics instead of letting it propagate.
     */
    public final void showToast(String message) {
        Intrinsics.checkNotNullParameter(message, "message");
        try {
            Fragment fragment = this;
            Context context = fragment.requireContext();
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Throwable throwable) {
            getCrashlytics().recordException(throwable);
        }
    }
}
