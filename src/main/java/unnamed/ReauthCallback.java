package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.firebase_auth_api.zzpj;
import com.google.android.gms.internal.firebase_auth_api.zztb;
import com.google.android.gms.internal.firebase_auth_api.zzup;
import com.google.android.gms.internal.firebase_auth_api.zzvq;
import com.google.android.gms.internal.firebase_auth_api.zzwg;
import com.google.firebase.auth.internal.zzai;

public final class ReauthCallback implements zzup {
    public final zzpj api;
    public final zztb callback;
    public final zzvq request;

    public ReauthCallback(zzpj api, zzvq request, zztb callback) {
        this.api = api;
        this.callback = callback;
        this.request = request;
    }

    /**
     * Failure path: turns the error string into a Status and reports it to the callback.
     */
    @Override
    public final void zza(String str) {
        Status status = zzai.zza(str);
        this.callback.zzk(status);
    }

    /**
     * Success path. The token from the response is stored in the request before the follow-up zzr
     * call, so that call sends it.
     */
    @Override
    public final void zzb(Object obj) {
        zzwg tokenResponse = (zzwg) obj;
        this.request.zzc(tokenResponse.zze());
        zzpj.zzL(this.api).zzr(null, this.request, new ReauthTokenCallback(this));
    }
}
