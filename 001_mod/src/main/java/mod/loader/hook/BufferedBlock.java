/*
 * Mutable holder, typed as a zip4j ZipHeader, for a byte array, a long offset and an int size;
 * setters store values as given, and nothing ties size or offset to the array.
 */
package mod.loader.hook;

import net.lingala.zip4j.model.ZipHeader;

public class BufferedBlock extends ZipHeader {
    private byte[] data;
    private long offset;
    private int size;

    public byte[] getData() {
        return this.data;
    }

    public long getOffset() {
        return this.offset;
    }

    public int getSize() {
        return this.size;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
