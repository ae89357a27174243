// Stand-in for the measurement SDK's obfuscated service client (zzir): its service, its logger (zzq().zze()) and accessors.
package com.google.android.gms.measurement.internal;

public abstract class zzir {
    public static zzei zzd(zzir client) { return null; }

    public static void zze(zzir client) {}

    public abstract zzir zzq();

    public abstract zzir zze();

    public abstract void zza(String message);

    public abstract void zza(String message, Object arg);
}
