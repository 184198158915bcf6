/*
 * Walks a byte array one element at a time as a Kotlin ByteIterator, with a single cursor that
 * hasNext compares against the array length and nextByte advances.
 */
package mod.loader.hook;

import java.util.NoSuchElementException;
import kotlin.collections.ByteIterator;
import kotlin.jvm.internal.Intrinsics;

final class ByteArrayIterator extends ByteIterator {
    private final byte[] data;
    private int position;

    public ByteArrayIterator(byte[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.data = array;
    }

    @Override
    public byte nextByte() {
        try {
            byte[] bArr = this.data;
            int i = this.position;
            this.position = i + 1;
            return bArr[i];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment made before the failed read, so a call past the end leaves the
            // cursor at the length and hasNext stays false.
            this.position--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public boolean hasNext() {
        return this.position < this.data.length;
    }
}
