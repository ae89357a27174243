// Stand-in for Play Core's session state callback, built on the holder and a task source.
package unnamed;

import com.google.android.play.core.tasks.i;

public class SplitInstallStateCallback {
    public SplitInstallStateCallback(SplitInstallServiceHolder holder, i source) {
    }
}
