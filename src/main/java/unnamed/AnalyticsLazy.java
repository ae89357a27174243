package unnamed;

import android.content.ComponentCallbacks;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Lazy factory that resolves FirebaseAnalytics from the Koin scope of the given component.
 */
public final class AnalyticsLazy extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;

    public AnalyticsLazy(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        // The lookup uses no qualifier or parameters. It fails if no FirebaseAnalytics definition
        // is registered.
        Scope scope = FirebaseCoroutines.getKoin(callbacks).koin.getScope();
        return scope.get(Reflection.getOrCreateKotlinClass(FirebaseAnalytics.class), null, null);
    }
}
