// Stand-in for Koin 2.1's Logger, as TaskRegistry holds it.
package unnamed;

public class EventDispatcher {
}
