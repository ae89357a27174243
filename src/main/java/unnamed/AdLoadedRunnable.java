/*
 * When run, calls onAdLoaded on the object that zzass returns for the host's adLoader.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzcyn;

public final class AdLoadedRunnable implements Runnable {
    public final AdController host;

    public AdLoadedRunnable(AdController adController) {
        this.host = adController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        zzcyn.zza(this.host.adLoader).zzass().onAdLoaded();
    }
}
