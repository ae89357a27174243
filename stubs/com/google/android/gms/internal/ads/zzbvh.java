// Stand-in for the ads SDK's obfuscated listener taking a flag (zzbvh).
package com.google.android.gms.internal.ads;

public interface zzbvh {
    void zzbf(boolean flag);
}
