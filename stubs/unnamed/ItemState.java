// Stand-in for AndroidX fragment's package-private FragmentState parcel.
package unnamed;

import android.os.Parcelable;

public abstract class ItemState implements Parcelable {
    /**
     * Null here, while the AndroidX class's creator rebuilds the state from a Parcel.
     */
    public static final Parcelable.Creator<ItemState> CREATOR = null;
}
