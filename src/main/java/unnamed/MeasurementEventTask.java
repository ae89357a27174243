/*
 * A task that captures six arguments and, when run, makes three calls on the owner in a fixed
 * order. It applies the settings, passes the time with false, then calls the static zzhb.zza with
 * the owner, settings, mode, event time, true and the flag.
 */
package unnamed;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzhb;

public final class MeasurementEventTask implements Runnable {
    public final zzhb owner;
    public final zzac settings;
    public final long time;
    public final int mode;
    public final long eventTime;
    public final boolean flag;

    public MeasurementEventTask(zzhb owner, zzac settings, long time, int mode, long eventTime, boolean flag) {
        this.owner = owner;
        this.settings = settings;
        this.time = time;
        this.mode = mode;
        this.eventTime = eventTime;
        this.flag = flag;
    }

    @Override
    public final void run() {
        this.owner.zza(this.settings);
        this.owner.zza(this.time, false);
        // The fifth argument is fixed to true here, and only the flag varies per task.
        zzhb.zza(this.owner, this.settings, this.mode, this.eventTime, true, this.flag);
    }
}
