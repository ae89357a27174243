// Stand-in for the ads SDK's obfuscated ad holder (zzcxd) and its static accessors for the held ad.
package com.google.android.gms.internal.ads;

public class zzcxd {
    public static zzblb zza(zzcxd owner) { return null; }

    public static void zza(zzcxd owner, zzblb ad) {}
}
