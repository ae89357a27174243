// Stand-in for Koin's ScopeRegistry: the root scope and module loading TaskRegistry calls.
package unnamed;

import org.koin.core.module.Module;
import org.koin.core.scope.Scope;

import java.util.List;

public class ScopeTracker {
    public Scope rootScope;

    public ScopeTracker(TaskRegistry registry) {
    }

    /**
     * Does nothing here, while Koin's creates the root scope.
     */
    public void createRootScope() {
    }

    public Scope getRootScope() {
        return rootScope;
    }

    public void loadSections(List<Module> sections) {
    }
}
