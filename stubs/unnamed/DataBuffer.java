// Stand-in for okio's Buffer, under the name ByteSource returns.
package unnamed;

public class DataBuffer {
}
