/*
 * Declares a buffered byte sink that is both an okio Sink and a WritableByteChannel. Its write
 * methods return the sink itself, so calls can be chained.
 */
package mod.loader.hook;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

/**
 * A buffered byte sink.
 */
public interface pc extends okio.Sink, WritableByteChannel {
    @Override
    void flush() throws IOException;

    /**
     * Returns this sink's internal buffer.
     */
    okio.Buffer buffer();

    pc writeUtf8(String string) throws IOException;

    pc writeByte(int b) throws IOException;

    pc writeShort(int s) throws IOException;

    pc writeDecimalLong(long v) throws IOException;

    pc writeInt(int i) throws IOException;

    pc write(byte[] source) throws IOException;

    pc write(byte[] source, int offset, int byteCount) throws IOException;
}
