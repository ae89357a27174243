// Stand-in for AndroidX lifecycle-process's ProcessLifecycleOwner: the counters and fields its activity callbacks use.
package unnamed;

import android.os.Handler;

import androidx.lifecycle.LifecycleRegistry;

public abstract class ProcessLifecycleTracker {
    public int resumedCount;
    public int startedCount;
    public boolean delayedStop;
    public boolean stopped;
    public Handler handler;
    public Runnable stopRunnable;
    public LifecycleRegistry lifecycleRegistry;
    public Object fragmentCallback;

    public abstract void activityResumed();

    public abstract void activityStarted();
}
