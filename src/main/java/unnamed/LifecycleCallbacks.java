/*
 * Adjusts a shared ProcessLifecycleTracker's counters from activity callbacks. Pauses and stops
 * decrement its resumed and started counts, while starts and resumes arrive through a
 * NestedLifecycleCallbacks registered on each activity before it is created.
 */
package unnamed;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

public class LifecycleCallbacks extends BaseActivityCallbacks {

    public LifecycleCallbacks(ProcessLifecycleTracker dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        activity.registerActivityLifecycleCallbacks(new NestedLifecycleCallbacks(this));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // From Android Q onward this returns at once. Older versions find the activity's report
        // fragment by tag and hook it to the owner's fragmentCallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return;
        }
        int marker = LifecycleReportFragment.registrationMarker;
        ((LifecycleReportFragment) activity.getFragmentManager()
                .findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag")).dispatchListener = owner.fragmentCallback;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ProcessLifecycleTracker dispatcher = owner;
        dispatcher.resumedCount--;
        if (dispatcher.resumedCount == 0) {
            // When the resumed count drops to zero, stopRunnable is scheduled to run 700 ms later
            // rather than acting immediately.
            dispatcher.handler.postDelayed(dispatcher.stopRunnable, 700L);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ProcessLifecycleTracker dispatcher = owner;
        dispatcher.startedCount--;
        // ON_STOP fires only when the last started activity stops and delayedStop is already true.
        if (dispatcher.startedCount == 0 && dispatcher.delayedStop) {
            dispatcher.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            dispatcher.stopped = true;
        }
    }

    public final ProcessLifecycleTracker owner;
}
