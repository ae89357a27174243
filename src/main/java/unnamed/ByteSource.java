/*
 * Declares a buffered byte reader that is both an okio Source and a NIO ReadableByteChannel. It
 * offers length-checked reads, big- and little-endian integers, UTF-8 and charset text, lookahead,
 * search and option matching.
 */
package unnamed;

import okio.Buffer;
import okio.ByteString;
import okio.Options;
import okio.Source;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface ByteSource extends Source, ReadableByteChannel {
    @java.lang.Deprecated
    Buffer buffer();

    void require(long byteCount);

    boolean request(long byteCount);

    byte readByte();

    ByteString peek(long byteCount);

    String readUtf8Line();

    String readUtf8(long byteCount);

    short readShort();

    int readInt();

    String readString(Charset charset);

    /**
     * This is the only method here that declares a checked exception, EOFException.
     */
    byte[] readByteArray(long byteCount) throws EOFException;

    void skip(long byteCount);

    long indexOf(byte b);

    boolean rangeEquals(long offset, ByteString bytes);

    int select(Options options);

    long readAll(ByteString bytes);

    boolean exhausted();

    long size();

    short readShortLe();

    int readIntLe();

    long bytesAvailable();
}
