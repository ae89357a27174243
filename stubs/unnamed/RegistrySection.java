// Stand-in for Koin 2.1's Module.
package unnamed;

public class RegistrySection {
}
