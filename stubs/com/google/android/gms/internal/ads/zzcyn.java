// Stand-in for the ads SDK's obfuscated ad loader (zzcyn): its static accessor, its listener (zzass) and onAdLoaded.
package com.google.android.gms.internal.ads;

public abstract class zzcyn {
    public static zzcyn zza(zzcyn loader) { return null; }

    public abstract zzcyn zzass();

    public abstract void onAdLoaded();
}
