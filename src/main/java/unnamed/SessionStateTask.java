/*
 * Remote call that asks the split install service for one session's state. It hands the manager
 * and taskSource to a SplitInstallStateCallback that receives the reply, and it reports a
 * RemoteException to taskSource.
 */
package unnamed;

import android.os.RemoteException;

/**
 * Requests the state of a split install session from the service.
 */
public final class SessionStateTask extends com.google.android.play.core.internal.ag {
    public final int sessionId;
    public final com.google.android.play.core.tasks.i taskSource;
    public final SplitInstallServiceHolder manager;

    public SessionStateTask(SplitInstallServiceHolder manager,
                     com.google.android.play.core.tasks.i superSource,
                     int sessionId,
                     com.google.android.play.core.tasks.i taskSource) {
        // superSource goes to the base class, while taskSource is kept for the callback and the
        // failure path.
        super(superSource);
        this.manager = manager;
        this.sessionId = sessionId;
        this.taskSource = taskSource;
    }

    @Override
    public final void a() {
        try {
            // The request is keyed by the manager's package name and the sessionId given at
            // construction.
            manager.serviceConnection.getService().getSessionState(manager.packageName, sessionId,
                    new SplitInstallStateCallback(manager, taskSource));
        } catch (RemoteException e) {
            // Log the failure and fail the task.
            SplitInstallServiceHolder.logger.error(e, "getSessionState(%d)", Integer.valueOf(sessionId));
            // The checked RemoteException is wrapped in an unchecked RuntimeException before it
            // reaches taskSource.
            taskSource.b(new RuntimeException(e));
        }
    }
}
