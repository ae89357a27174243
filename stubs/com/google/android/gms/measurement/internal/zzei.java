// Stand-in for the measurement SDK's obfuscated service interface (zzei).
package com.google.android.gms.measurement.internal;

import android.os.RemoteException;

public interface zzei {
    void zzb(zzn payload) throws RemoteException;
}
