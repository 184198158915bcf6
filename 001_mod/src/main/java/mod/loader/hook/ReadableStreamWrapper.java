/*
 * Adapts a SourceInputStream to InputStream. Multi-byte reads and close pass straight to the
 * source, and single-byte reads go through a one-byte buffer.
 */
package mod.loader.hook;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

abstract class ReadableStreamWrapper extends InputStream {
    private SourceInputStream<?> source;

    public ReadableStreamWrapper(SourceInputStream<?> source) {
        this.source = source;
    }

    public void open(InputStream input, int size) throws IOException {
        source.endReached(input, size);
    }

    /**
     * 缓冲区
     */
    protected byte[] buffer = new byte[1];

    /**
     * Returns the source's read cache, not the one-byte buffer field.
     */
    protected byte[] getBuffer() {
        return source.getReadCache();
    }

    @Override
    public void close() throws IOException {
        source.close();
    }

    /**
     * Reads nothing and always reports 0.
     */
    public int unread(PushbackInputStream any) throws IOException {
        return 0;
    }

    @Override
    public int read() throws IOException {
        int len = read(buffer);
        if (len == -1) {
            return -1;
        }
        // Masking maps the signed byte into 0..255, for example byte -1 becomes 255, so a data
        // byte never looks like the -1 end marker.
        return buffer[0] & 0xff;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        return source.read(b, off, len);
    }
}
