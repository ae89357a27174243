// Stand-in for Play Core's split install service holder: its service connection (getService().getSessionState), package name and static logger.
package unnamed;

import android.os.RemoteException;

public abstract class SplitInstallServiceHolder {
    public static SplitInstallServiceHolder logger;
    public SplitInstallServiceHolder serviceConnection;
    public String packageName;

    public abstract SplitInstallServiceHolder getService();

    public abstract void getSessionState(String packageName, int sessionId, SplitInstallStateCallback callback) throws RemoteException;

    public abstract void error(Throwable e, String format, Object... args);
}
