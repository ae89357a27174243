// Stand-in for okio's Options, under the name ByteSource uses.
package unnamed;

public class SelectOptions {
}
