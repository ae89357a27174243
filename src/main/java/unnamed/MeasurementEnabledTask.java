/*
 * A task that sends a payload to the measurement service when it runs. It gets the service from
 * the client through zzir.zzd. If none is available, it logs a failure and stops. Otherwise it
 * calls zzb with the payload and then zzir.zze on the client. A RemoteException from either call
 * is logged instead of thrown.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.measurement.internal.zzei;
import com.google.android.gms.measurement.internal.zzir;
import com.google.android.gms.measurement.internal.zzn;

public final class MeasurementEnabledTask implements Runnable {
    public final zzir client;
    public final zzn payload;

    public MeasurementEnabledTask(zzir client, zzn payload) {
        this.client = client;
        this.payload = payload;
    }

    @Override
    public final void run() {
        zzei service = zzir.zzd(this.client);
        if (service == null) {
            this.client.zzq().zze().zza("Failed to send measurementEnabled to service");
            return;
        }
        try {
            zzn payload = this.payload;
            service.zzb(payload);
            // This line is reached only if zzb returns without a RemoteException.
            zzir.zze(this.client);
            return;
        }
        catch (RemoteException remoteException) {
            String message = "Failed to send measurementEnabled to the service";
            this.client.zzq().zze().zza(message, remoteException);
            return;
        }
    }
}
