package unnamed;

import com.google.android.gms.internal.ads.zzal;
import com.google.android.gms.internal.ads.zzazc;

/**
 * Passes values straight to the superclass's set; the owner argument is never stored.
 */
public final class ObservableValue<T> extends zzazc<T> implements zzal<T> {
    public ObservableValue(ObservableOwner owner) {
    }

    @Override // com.google.android.gms.internal.ads.zzal
    public final void zzb(T t) {
        super.set(t);
    }
}
