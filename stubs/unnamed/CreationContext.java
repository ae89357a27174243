// Stand-in for Koin 2.1's InstanceContext.
package unnamed;

public class CreationContext {
    public CreationContext(TaskRegistry registry, TrackedScope scope, Object parameters) {
    }
}
