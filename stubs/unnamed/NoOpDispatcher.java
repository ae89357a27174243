// Stand-in for Koin 2.1's EmptyLogger.
package unnamed;

public class NoOpDispatcher extends EventDispatcher {
}
