/*
 * Listens on a single activity. After its onStart and onResume finish, it calls activityStarted
 * and activityResumed on the ProcessLifecycleTracker held by the LifecycleCallbacks that
 * registered it.
 */
package unnamed;

import android.app.Activity;

public class NestedLifecycleCallbacks extends BaseActivityCallbacks {
    public final LifecycleCallbacks callbacks;

    public NestedLifecycleCallbacks(LifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPostResumed(Activity activity) {
        this.callbacks.owner.activityResumed();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPostStarted(Activity activity) {
        this.callbacks.owner.activityStarted();
    }
}
