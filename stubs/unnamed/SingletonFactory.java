// Stand-in for Koin 2.1's SingleInstanceFactory (definition.options.eager = isCreatedAtStart).
package unnamed;

public abstract class SingletonFactory {
    public SingletonFactory definition;
    public SingletonFactory options;
    public boolean eager;

    public abstract Object create(CreationContext context);
}
