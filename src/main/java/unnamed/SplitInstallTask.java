/*
 * Holds the module lists, session id and cancelled flag of one fake split install request, and
 * passes them to FakeSplitInstallManager's static helpers when its three interface methods are
 * called. All fields are final and set at construction, so each callback works with the same
 * values.
 */
package unnamed;

import com.google.android.play.core.splitinstall.testing.FakeSplitInstallManager;

import java.util.List;

public final class SplitInstallTask implements com.google.android.play.core.splitinstall.d {
    public final FakeSplitInstallManager manager;
    public final List installedModules;
    public final List pendingModules;
    public final long sessionId;
    public final boolean cancelled;
    public final List requestedModules;

    public SplitInstallTask(FakeSplitInstallManager manager,
                     List installedModules,
                     List pendingModules,
                     long sessionId,
                     boolean cancelled,
                     List requestedModules) {
        this.manager = manager;
        this.installedModules = installedModules;
        this.pendingModules = pendingModules;
        this.sessionId = sessionId;
        this.cancelled = cancelled;
        this.requestedModules = requestedModules;
    }

    @Override
    public final void a() {
        // The installed and pending lists are appended to the collections returned by the
        // manager's a and b accessors. sessionId is then passed as both Long arguments.
        FakeSplitInstallManager.a(manager).addAll(installedModules);
        FakeSplitInstallManager.b(manager).addAll(pendingModules);
        FakeSplitInstallManager.a(manager, Long.valueOf(sessionId), Long.valueOf(sessionId));
    }

    @Override
    public final void a(int i) {
        FakeSplitInstallManager.a(manager, i);
    }

    @Override
    public final void b() {
        // When cancelled was true at construction this method does nothing. Otherwise the
        // requested, installed and pending lists and sessionId go to the manager in that order.
        if (!cancelled) {
            FakeSplitInstallManager.a(manager, requestedModules, installedModules, pendingModules, sessionId);
        }
    }
}
