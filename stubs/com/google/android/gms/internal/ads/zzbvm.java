// Stand-in for the ads SDK's obfuscated listener action (zzbvm).
package com.google.android.gms.internal.ads;

public interface zzbvm {
    void zzo(Object listener);
}
