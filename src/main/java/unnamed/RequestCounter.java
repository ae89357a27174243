/*
 * An abstract ValueQueue backed by AtomicLong whose final offer always throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class RequestCounter<T>
extends AtomicLong
implements ValueQueue<T> {

    @Override
    public final boolean offer(T object) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
