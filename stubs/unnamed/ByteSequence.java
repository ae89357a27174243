// Stand-in for okio's ByteString, under the name ByteSource uses.
package unnamed;

public class ByteSequence {
}
