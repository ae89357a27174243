// Stand-in for the mp4 parser's SampleSizeBox interface.
package unnamed;

public interface SampleReader {
    int getSampleCount();

    boolean isConstantSize();

    int readSampleSize();
}
