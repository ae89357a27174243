// Stand-in for the measurement SDK's obfuscated app metadata parcel (zzn).
package com.google.android.gms.measurement.internal;

public class zzn {
}
