/*
 * A mutable record of zip entry header values built on zip4j's ZipHeader. Each setter stores its
 * argument in one private field with no checks, and four getters read values back; no method
 * derives or validates a value.
 */
package mod.loader.hook;

import net.lingala.zip4j.model.ZipHeader;

public class ZipEntry2 extends ZipHeader {
    private long version;
    private long uncompressedSize = -1;
    private byte[] data;
    private long dataOffset;
    private long crc;
    private int flags;
    private int method;
    private int compressedSize;
    private int extraLength;
    private long compressedSize2;

    public ZipEntry2() {
    }

    public int getVersion() {
        return this.compressedSize;
    }

    public long getCrc() {
        return this.uncompressedSize;
    }

    public long getOffset() {

        return this.version;
    }

    public long getCompressedSize() {

        return this.compressedSize2;
    }

    public void setData(byte[] data) {
        // Keeps the caller's array reference without copying it, so later changes to that array
        // show through this entry.
        this.data = data;
    }

    public void setVersion(int version) {
        this.compressedSize = version;
    }

    public void setExtraLength(int extraLength) {
        this.extraLength = extraLength;
    }

    public void setCrc(long crc) {
        this.uncompressedSize = crc;
    }

    public void setUncompressedSize(long uncompressedSize) {
        this.crc = uncompressedSize;
    }

    public void setOffset(long offset) {
        this.version = offset;
    }

    public void setCompressedSize(long compressedSize) {
        this.compressedSize2 = compressedSize;
    }

    public void setDataOffset(long dataOffset) {
        this.dataOffset = dataOffset;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setMethod(int method) {
        this.method = method;
    }
}
