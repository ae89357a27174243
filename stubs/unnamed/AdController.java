// Stand-in for the ads SDK's controller that holds the ad loader AdLoadedRunnable reaches.
package unnamed;

import com.google.android.gms.internal.ads.zzcyn;

public class AdController {
    public zzcyn adLoader;
}
