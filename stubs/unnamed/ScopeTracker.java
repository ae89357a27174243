// Stand-in for Koin 2.1's ScopeRegistry: the root scope and module loading TaskRegistry calls.
package unnamed;

import java.util.List;

public class ScopeTracker {
    public TrackedScope rootScope;

    public ScopeTracker(TaskRegistry registry) {
    }

    public void createRootScope() {
    }

    public TrackedScope getRootScope() {
        return rootScope;
    }

    public void loadSections(List<RegistrySection> sections) {
    }
}
