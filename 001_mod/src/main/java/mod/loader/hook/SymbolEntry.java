/*
 * Reads one 16-byte table entry into a TimeSpan: one word at the entry start and one 8 bytes
 * later, in the header's byte order.
 */
package mod.loader.hook;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SymbolEntry extends TimeSpan {
    public SymbolEntry(ByteConverter byteConverter, FileHeader header, long offset, int index) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(4);
        allocate.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // The entry sits at offset + index * 16. For example, offset 100 and index 3 give 148,
        // with the second word at 156.
        long entryOffset = offset + (index * 16);
        this.startMillis = byteConverter.readWord(allocate, entryOffset);
        this.endMillis = byteConverter.readWord(allocate, entryOffset + 8);
    }
}
