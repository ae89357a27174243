// Stand-in for AndroidX fragment's package-private BackStackState parcel.
package unnamed;

import android.os.Parcelable;

public abstract class EntryState implements Parcelable {
    /**
     * Null here, while the AndroidX class's creator rebuilds the state from a Parcel.
     */
    public static final Parcelable.Creator<EntryState> CREATOR = null;
}
