package unnamed;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * Buffered byte source that is also a NIO ReadableByteChannel. Reads consume bytes; peek returns a
 * view without consuming them. Only readByteArray declares EOFException.
 */
public interface ByteSource extends ByteInputSource, ReadableByteChannel {
    @java.lang.Deprecated
    DataBuffer buffer();

    void require(long byteCount);

    boolean request(long byteCount);

    byte readByte();

    ByteSequence peek(long byteCount);

    String readUtf8Line();

    String readUtf8(long byteCount);

    short readShort();

    int readInt();

    String readString(Charset charset);

    byte[] readByteArray(long byteCount) throws EOFException;

    void skip(long byteCount);

    long indexOf(byte b);

    boolean rangeEquals(long offset, ByteSequence bytes);

    int select(SelectOptions options);

    long readAll(ByteSequence bytes);

    boolean exhausted();

    long size();

    short readShortLe();

    int readIntLe();

    long bytesAvailable();
}
