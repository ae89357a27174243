// Stand-in for Koin 2.1's Scope (settings.enabled = its definition's isRoot; instances = its InstanceRegistry).
package unnamed;

public class TrackedScope {
    public TrackedScope settings;
    public boolean enabled;
    public InstanceTable instances;
}
