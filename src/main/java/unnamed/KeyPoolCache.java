/*
 * An LRU cache keyed by composite keys (a key plus width and height), with bounded size set by the
 * constructor. Key objects are recycled through one static pool shared by every cache instance.
 * obtain takes a key from the pool or makes one, and eviction puts the key back.
 */
package unnamed;

import com.bumptech.glide.util.LruCache;

import java.util.ArrayDeque;
import java.util.Queue;

public class KeyPoolCache<A, B> {
    public final LruCache<PooledKey<A>, B> cache;

    public KeyPoolCache(long l) {
        // Evicted keys are returned to the pool for reuse.
        this.cache = new LruCache(l) {
            @Override
            public void onItemEvicted(Object key, Object value) {
                PooledKey pooledKey = (PooledKey) key;
                Queue queue = PooledKey.pool;
                // The pool is a static, non-thread-safe ArrayDeque, so every poll and offer locks
                // on the queue itself.
                synchronized (queue) {
                    queue.offer(pooledKey);
                }
            }
        };
    }

    public static final class PooledKey<A> {
        public static final Queue<PooledKey<?>> pool;
        public int height;
        public int width;
        public A key;

        static {
            // The pool starts empty and grows without a cap as keys are evicted.
            pool = new ArrayDeque<>(0);
        }

        /**
         * All three fields are overwritten, so a recycled instance keeps nothing from its previous
         * use.
         */
        public static <A> PooledKey<A> obtain(A key, int width, int height) {
            PooledKey pooledKey;
            Queue queue = PooledKey.pool;
            synchronized (queue) {
                pooledKey = (PooledKey) queue.poll();
            }
            if (pooledKey == null) {
                pooledKey = new PooledKey<>();
            }
            pooledKey.key = key;
            pooledKey.width = width;
            pooledKey.height = height;
            return pooledKey;
        }

        @Override
        public boolean equals(Object object) {
            boolean isEqual = false;
            if (object instanceof PooledKey) {
                PooledKey other = (PooledKey) object;
                // key must be non-null, since both equals and hashCode call methods on it.
                if (this.width == other.width && this.height == other.height && this.key.equals(other.key)) {
                    isEqual = true;
                }
            }
            return isEqual;
        }

        @Override
        public int hashCode() {
            // Example: height 2 and width 3 give (2*31+3)*31 = 2015, and key.hashCode() is added
            // to that.
            int hash = (this.height * 31 + this.width) * 31;
            return this.key.hashCode() + hash;
        }
    }
}
