package unnamed;

import com.google.android.gms.internal.ads.zzdyj;
import com.google.android.gms.internal.ads.zzdyz;
import com.google.android.gms.internal.ads.zzdzl;

/**
 * Shared stateless instance. zzf casts its argument to String, so any other type throws
 * ClassCastException.
 */
public final class StringWrapFunction implements zzdyj {
    public static final zzdyj instance = new StringWrapFunction();

    @Override
    public final zzdzl zzf(Object obj) {
        String str = (String) obj;
        return zzdyz.zzag(new StringWrapper(str));
    }
}
