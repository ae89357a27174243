/*
 * Parcelable holder for two lists, an EntryState array, a count and a label. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, and reordering either
 * side would misread every field after the change. CREATOR rebuilds instances through that
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ItemListParcel implements Parcelable {
	public ArrayList<ItemState> typedItems;
	public ArrayList<String> stringItems;
	public EntryState[] typedArray;
	public int count;
	public String label = null;

	public ItemListParcel() {
	}

	public ItemListParcel(Parcel parcel) {
		typedItems = parcel.createTypedArrayList(ItemState.CREATOR);
		stringItems = parcel.createStringArrayList();
		typedArray = parcel.createTypedArray(EntryState.CREATOR);
		count = parcel.readInt();
		label = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(typedItems);
		dest.writeStringList(stringItems);
		// Unlike the two list writes, the array write passes the caller's flags on to each
		// element.
		dest.writeTypedArray(typedArray, flags);
		dest.writeInt(count);
		dest.writeString(label);
	}

	public static final Parcelable.Creator<ItemListParcel> CREATOR = new Parcelable.Creator<ItemListParcel>() {
		@Override
		public ItemListParcel createFromParcel(Parcel in) {
			return new ItemListParcel(in);
		}

		@Override
		public ItemListParcel[] newArray(int size) {
			return new ItemListParcel[size];
		}
	};
}
