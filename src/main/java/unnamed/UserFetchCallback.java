package unnamed;

import com.google.android.gms.internal.firebase_auth_api.zzpj;
import com.google.android.gms.internal.firebase_auth_api.zztb;
import com.google.android.gms.internal.firebase_auth_api.zzuo;
import com.google.android.gms.internal.firebase_auth_api.zzup;
import com.google.android.gms.internal.firebase_auth_api.zzvx;
import com.google.android.gms.internal.firebase_auth_api.zzvz;
import com.google.android.gms.internal.firebase_auth_api.zzwg;
import com.google.android.gms.internal.firebase_auth_api.zzww;

import java.util.List;

/**
 * Handles a user lookup reply. The first user found goes on to zzpj.zzK; otherwise the listener
 * gets an error.
 */
public final class UserFetchCallback implements zzup {
    public final zzpj authManager;
    public final zzuo listener;
    public final zztb tokenCallback;
    public final zzwg requestCallback;
    public final zzww userStore;

    public UserFetchCallback(zzpj authManager, zzuo listener, zztb tokenCallback, zzwg requestCallback, zzww userStore) {
        this.authManager = authManager;
        this.listener = listener;
        this.tokenCallback = tokenCallback;
        this.requestCallback = requestCallback;
        this.userStore = userStore;
    }

    /**
     * Errors are passed to the listener unchanged.
     */
    @Override
    public final void zza(String str) {
        zzuo target = listener;
        target.zza(str);
    }

    @Override
    public final void zzb(Object obj) {
        // A result that is not a zzvx throws ClassCastException here.
        List<zzvz> users = ((zzvx) obj).zzb();
        // Null and empty lists both end as "No users". When several users come back, only the
        // first is used.
        if (users != null && !users.isEmpty()) {
            zzpj.zzK(authManager, tokenCallback, requestCallback, users.get(0), userStore, listener);
        } else {
            listener.zza("No users");
        }
    }
}
