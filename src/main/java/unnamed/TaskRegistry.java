package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRegistry {
    public EventDispatcher dispatcher;
    public final HashSet<RegistrySection> pendingSections;
    public final ScopeTracker tracker;

    /**
     * Creates the root scope's eager singletons up front. It creates the root scope first if none
     * exists. If the scope's settings are disabled, nothing happens. Otherwise every
     * SingletonFactory whose definition is marked eager is created.
     */
    public final void dispatchPending() {
        ScopeTracker scopeTracker = this.tracker;
        if (scopeTracker.rootScope == null) {
            scopeTracker.createRootScope();
        }
        TrackedScope scope = this.tracker.getRootScope();
        if (scope.settings.enabled) {
            InstanceTable instances = scope.instances;
            ArrayList singletons = new ArrayList();
            for (Object obj : instances.factories.values()) {
                if (obj instanceof SingletonFactory) {
                    singletons.add(obj);
                }
            }
            ArrayList eagerSingletons = new ArrayList();
            Iterator it = singletons.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                if (((SingletonFactory) next).definition.options.eager) {
                    eagerSingletons.add(next);
                }
            }
            Iterator it2 = eagerSingletons.iterator();
            while (it2.hasNext()) {
                ((SingletonFactory) it2.next()).create(new CreationContext(instances.registry, instances.scope, null));
            }
        }
    }

    public TaskRegistry() {
        new ConcurrentHashMap();
        this.tracker = new ScopeTracker(this);
        this.dispatcher = new NoOpDispatcher();
        pendingSections = new HashSet<>();
    }

    public final ScopeTracker getTracker() {
        return tracker;
    }

    /**
     * Runs under the instance lock. Sections are recorded in a HashSet, so equal sections are kept
     * once. The tracker still loads the whole list as passed.
     */
    public final void register(List<RegistrySection> list) {
        synchronized (this) {
            pendingSections.addAll(list);
            this.tracker.loadSections(list);
        }
    }
}
