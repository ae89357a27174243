package unnamed;

import android.content.ComponentCallbacks;

/**
 * Lazy factory that resolves UserDatabaseManager from the component's Koin scope.
 */
public final class RemoteConfigLazy extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;

    public RemoteConfigLazy(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        // The lookup uses no qualifier or parameters. It fails if no definition is registered.
        Scope scope = FirebaseCoroutines.getKoin(callbacks).koin.getScope();
        return scope.get(Reflection.getOrCreateKotlinClass(UserDatabaseManager.class), null, null);
    }
}
