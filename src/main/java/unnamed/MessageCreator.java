/*
 * A Parcelable.Creator that rebuilds a zza around the strong binder read from the parcel; newArray
 * returns an empty zza array of the requested size.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cloudmessaging.zza;

public final class MessageCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        IBinder readStrongBinder = parcel.readStrongBinder();
        return new zza(readStrongBinder);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new zza[i];
    }
}
