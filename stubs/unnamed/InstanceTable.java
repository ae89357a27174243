// Stand-in for Koin 2.1's InstanceRegistry: its factories, its Koin and its scope.
package unnamed;

import java.util.Map;

public class InstanceTable {
    public Map<String, Object> factories;
    public TaskRegistry registry;
    public TrackedScope scope;
}
