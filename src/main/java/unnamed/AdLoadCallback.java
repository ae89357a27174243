/*
 * Handles the result of an ad load. On success it destroys the ad the owner currently holds, if
 * any, stores the new one through zzcxd.zza and calls zzajy on it. zzask clears the stored ad
 * instead.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzblb;
import com.google.android.gms.internal.ads.zzcxd;
import com.google.android.gms.internal.ads.zzcyl;

public final class AdLoadCallback implements zzcyl {
    public final zzcxd owner;

    public AdLoadCallback(zzcxd owner) {
        this.owner = owner;
    }

    @Override // com.google.android.gms.internal.ads.zzcyl
    public final void onSuccess(Object result) {
        zzblb ad = (zzblb) result;
        // Holding the owner's lock keeps the destroy, store and zzajy steps from interleaving with
        // the clear in zzask.
        synchronized (this.owner) {
            if (zzcxd.zza(this.owner) != null) {
                zzcxd.zza(this.owner).destroy();
            }
            zzcxd.zza(this.owner, ad);
            zzcxd.zza(this.owner).zzajy();
        }
    }

    @Override // com.google.android.gms.internal.ads.zzcyl
    public final void zzask() {
        synchronized (this.owner) {
            zzcxd.zza(this.owner, (zzblb) null);
        }
    }
}
