// Stand-in for the ads SDK's obfuscated loaded ad (zzblb).
package com.google.android.gms.internal.ads;

public interface zzblb {
    void destroy();

    void zzajy();
}
