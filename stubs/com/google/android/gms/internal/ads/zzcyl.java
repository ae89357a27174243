// Stand-in for the ads SDK's obfuscated ad-loader callback (zzcyl).
package com.google.android.gms.internal.ads;

public interface zzcyl {
    void onSuccess(Object result);

    void zzask();
}
