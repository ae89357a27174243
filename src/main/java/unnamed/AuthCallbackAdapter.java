package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zztb;
import com.google.android.gms.internal.firebase_auth_api.zzup;
import com.google.android.gms.internal.firebase_auth_api.zzxd;
import com.google.firebase.auth.internal.zzai;

/**
 * Adapts zzup results to zztb. Error strings become a Status through zzai.zza, and a success
 * passes response.zzb() to zzh.
 */
public final class AuthCallbackAdapter implements zzup {
    public final zztb callback;

    public AuthCallbackAdapter(zztb callback) {
        this.callback = callback;
    }

    @Override
    public final void zza(String message) {
        Status status = zzai.zza(message);
        callback.zzk(status);
    }

    @Override
    public final void zzb(Object object) {
        // A result that is not a zzxd throws ClassCastException.
        zzxd response = (zzxd) object;
        callback.zzh(response.zzb());
    }
}
