// Stand-in for the measurement SDK's obfuscated consent/event owner (zzhb) and its static accessor.
package com.google.android.gms.measurement.internal;

public abstract class zzhb {
    public abstract void zza(zzac settings);

    public abstract void zza(long time, boolean flag);

    public static void zza(zzhb owner, zzac settings, int mode, long eventTime, boolean a, boolean b) {}
}
