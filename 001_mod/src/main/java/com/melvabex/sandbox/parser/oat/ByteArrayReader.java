package com.melvabex.sandbox.parser.oat;

public class ByteArrayReader {
    final byte[] data;

    public ByteArrayReader(byte[] data) {
        this.data = data;
    }

    public int readInt(int offset) {
        // Little-endian
        return ((data[offset + 0] & 0xFF) << 0)
                | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((data[offset + 3] & 0xFF) << 24);
    }

    public long readLong(int offset) {
        // Little-endian
        return ((long) (data[(offset) + 0] & 0xFF) << 0)
                | ((long) (data[(offset) + 1] & 0xFF) << 8)
                | ((long) (data[(offset) + 2] & 0xFF) << 16)
                | ((long) (data[(offset) + 3] & 0xFF) << 24)
                | ((long) (data[(offset) + 4] & 0xFF) << 32)
                | ((long) (data[(offset) + 5] & 0xFF) << 40)
                | ((long) (data[(offset) + 6] & 0xFF) << 48)
                | ((long) (data[(offset) + 7] & 0xFF) << 56);
    }

    public int readLongAsInt(int offset) {
        // Little-endian 64-bit value truncated to its low 32 bits
        return (int) (((long) (data[(offset) + 0] & 0xFF) << 0)
                | ((long) (data[(offset) + 1] & 0xFF) << 8)
                | ((long) (data[(offset) + 2] & 0xFF) << 16)
                | ((long) (data[(offset) + 3] & 0xFF) << 24)
                | ((long) (data[(offset) + 4] & 0xFF) << 32)
                | ((long) (data[(offset) + 5] & 0xFF) << 40)
                | ((long) (data[(offset) + 6] & 0xFF) << 48)
                | ((long) (data[(offset) + 7] & 0xFF) << 56));
    }

    public int readIntLe(int offset) {
        // Little-endian
        return ((data[offset + 0] & 0xFF) << 0)
                | ((data[offset + 1] & 0xFF) << 8)
                | ((data[offset + 2] & 0xFF) << 16)
                | ((data[offset + 3] & 0xFF) << 24);
    }

    public int readUnsignedShort(int offset) {
        return (data[offset + 0] & 0xFF) | ((data[offset + 1] & 0xFF) << 8);
    }
}
