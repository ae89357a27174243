// Stand-in for the measurement SDK's obfuscated consent settings (zzac).
package com.google.android.gms.measurement.internal;

public class zzac {
}
