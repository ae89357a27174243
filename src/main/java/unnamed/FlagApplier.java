/*
 * Stores a boolean and, on each zzo call, casts the argument to zzbvh and hands it the flag
 * through zzbf.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzbvh;
import com.google.android.gms.internal.ads.zzbvm;

public final class FlagApplier
implements zzbvm {
    public final boolean flag;

    public FlagApplier(boolean flag) {
        this.flag = flag;
    }

    @Override
    public final void zzo(Object object) {
        boolean bl = this.flag;
        ((zzbvh)object).zzbf(bl);
    }
}
