// Stand-in for RxJava 2's SimpleQueue/QueueSubscription: the offer RequestCounter overrides.
package unnamed;

public interface ValueQueue<T> {
    boolean offer(T value);
}
