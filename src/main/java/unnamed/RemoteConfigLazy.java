/*
 * Resolves UserDatabaseManager from Koin's root scope each time it is invoked. BaseLoggingFragment
 * holds the result in a Lazy, so this runs on first access.
 */
package unnamed;

import android.content.ComponentCallbacks;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.scope.Scope;

public final class RemoteConfigLazy extends Lambda implements Function0 {
    public final ComponentCallbacks callbacks;

    /**
     * The qualifier and parameters are not stored; the scope lookup uses null for both.
     */
    public RemoteConfigLazy(ComponentCallbacks callbacks, Qualifier qualifier, Function0 parameters) {
        super(0);
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke() {
        ComponentCallbacks callbacks = this.callbacks;
        Scope scope = ComponentCallbackExtKt.getKoin(callbacks).getScopeRegistry().getRootScope();
        return scope.get(Reflection.getOrCreateKotlinClass(UserDatabaseManager.class), null, null);
    }
}
