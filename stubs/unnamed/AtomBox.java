// Stand-in for the mp4 parser's LeafAtom: a box and its data.
package unnamed;

import com.google.android.gms.internal.ads.zzpm;

public class AtomBox {
    public zzpm data;
}
