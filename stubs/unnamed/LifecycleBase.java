// Stand-in for AndroidX lifecycle's LifecycleRegistry and its Lifecycle.Event.
package unnamed;

public abstract class LifecycleBase {
    public enum EventKind { ON_STOP }

    public abstract void handleEvent(EventKind event);
}
