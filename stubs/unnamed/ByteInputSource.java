// Stand-in for okio's Source, under the name ByteSource extends.
package unnamed;

public interface ByteInputSource {
}
