package mod.loader.hook;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Reads unsigned 32-bit words at absolute offsets of a file, in the byte order of the buffer passed
 * in.
 */
public class ByteConverter {
    private final FileChannel channel;

    public ByteConverter(FileChannel channel) {
        this.channel = channel;
    }

    public long readWord(ByteBuffer buffer, long offset) throws IOException {
        buffer.clear();
        while (buffer.hasRemaining()) {
            int read = channel.read(buffer, offset + buffer.position());
            if (read < 0) {
                throw new EOFException();
            }
        }
        buffer.flip();
        return buffer.getInt() & 0xFFFFFFFFL;
    }
}
