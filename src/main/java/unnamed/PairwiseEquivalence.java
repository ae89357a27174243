/*
 * A Guava Equivalence over iterables. Two iterables match when they have the same length and the
 * elements at each position match under elementEquivalence. The hash is built from the element
 * hashes in order.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.base.Equivalence;
import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Iterator;

@GwtCompatible(serializable = true)
public final class PairwiseEquivalence<T> extends Equivalence implements Serializable {
    public final Equivalence<? super T> elementEquivalence;

    @Override
    public boolean doEquivalent(Object first, Object second) {
        Iterator<T> it = ((Iterable<T>) first).iterator();
        Iterator<T> it2 = ((Iterable<T>) second).iterator();
        do {
            boolean z = false;
            // Once either iterator ends, the result is true only if both ended together, so [a, b]
            // against [a] is false.
            if (!it.hasNext() || !it2.hasNext()) {
                if (!it.hasNext() && !it2.hasNext()) {
                    z = true;
                }
                return z;
            }
        } while (this.elementEquivalence.equivalent(it.next(), it2.next()));
        return false;
    }

    @Override
    public int doHash(Object iterable) {
        // Starts at 78721 and folds in each element hash with multiplier 24943, wrapping on int
        // overflow; one element with hash h gives 1963537903 + h.
        int i = 78721;
        for (T t : (Iterable<T>) iterable) {
            i = (i * 24943) + this.elementEquivalence.hash(t);
        }
        return i;
    }

    public PairwiseEquivalence(Equivalence<? super T> equivalence) {
        this.elementEquivalence = (Equivalence) Preconditions.checkNotNull(equivalence);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PairwiseEquivalence)) {
            return false;
        }
        return this.elementEquivalence.equals(((PairwiseEquivalence) obj).elementEquivalence);
    }

    @Override
    public int hashCode() {
        return this.elementEquivalence.hashCode() ^ 1185147655;
    }

    @Override
    public String toString() {
        return this.elementEquivalence + ".pairwise()";
    }
}
