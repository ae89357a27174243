/*
 * Holds the state of a Koin container: a logger, the set of modules registered so far, and a
 * ScopeTracker built with a reference back to this registry. register records modules and hands
 * them to the tracker under the instance lock. dispatchPending then builds the root scope if
 * needed and instantiates its eager singletons.
 */
package unnamed;

import org.koin.core.instance.InstanceContext;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.logger.EmptyLogger;
import org.koin.core.logger.Logger;
import org.koin.core.module.Module;
import org.koin.core.registry.InstanceRegistry;
import org.koin.core.scope.Scope;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class TaskRegistry {
    /**
     * Defaults to an EmptyLogger and is public, so it can be reassigned.
     */
    public Logger dispatcher;
    /**
     * This is a HashSet, so registering the same module twice keeps only one entry.
     */
    public final HashSet<Module> pendingSections;
    public final ScopeTracker tracker;

    /**
     * Creates the root scope's eager singletons up front. It creates the root scope first if none
     * exists. If the scope's definition is not a root one, nothing happens. Otherwise every
     * SingleInstanceFactory whose definition is marked createdAtStart is created.
     */
    public final void dispatchPending() {
        ScopeTracker scopeTracker = this.tracker;
        if (scopeTracker.rootScope == null) {
            scopeTracker.createRootScope();
        }
        Scope scope = this.tracker.getRootScope();
        if (scope.get_scopeDefinition().isRoot()) {
            InstanceRegistry instances = scope.getInstanceRegistry();
            ArrayList singletons = new ArrayList();
            for (Object obj : instances.getInstances().values()) {
                if (obj instanceof SingleInstanceFactory) {
                    singletons.add(obj);
                }
            }
            ArrayList eagerSingletons = new ArrayList();
            Iterator it = singletons.iterator();
            while (it.hasNext()) {
                Object next = it.next();
                // Only factories already in the root registry at call time are considered. Each
                // one flagged createdAtStart is built with the registry's koin and scope and no
                // parameters.
                if (((SingleInstanceFactory) next).getBeanDefinition().getOptions().isCreatedAtStart()) {
                    eagerSingletons.add(next);
                }
            }
            Iterator it2 = eagerSingletons.iterator();
            while (it2.hasNext()) {
                ((SingleInstanceFactory) it2.next()).create(new InstanceContext(instances.get_koin(), instances.get_scope(), null));
            }
        }
    }

    public TaskRegistry() {
        new ConcurrentHashMap();
        this.tracker = new ScopeTracker(this);
        this.dispatcher = new EmptyLogger();
        pendingSections = new HashSet<>();
    }

    public final ScopeTracker getTracker() {
        return tracker;
    }

    public final void register(List<Module> list) {
        // Locking on this instance makes concurrent register calls add and load their modules one
        // batch at a time.
        synchronized (this) {
            pendingSections.addAll(list);
            this.tracker.loadSections(list);
        }
    }
}
