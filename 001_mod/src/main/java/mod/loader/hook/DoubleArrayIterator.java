/*
 * Walks a double array from index zero upward as a Kotlin DoubleIterator, yielding primitive
 * values without boxing; the array reference is kept as given, so later writes to it show up in
 * iteration.
 */
package mod.loader.hook;

import java.util.NoSuchElementException;
import kotlin.collections.DoubleIterator;
import kotlin.jvm.internal.Intrinsics;

final class DoubleArrayIterator extends DoubleIterator {
    private int index;
    private final double[] array;

    public DoubleArrayIterator(double[] array) {
        Intrinsics.checkNotNullParameter(array, "array");
        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return index < array.length;
    }

    @Override
    public double nextDouble() {
        try {
            double value = array[index++];
            return value;
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment so a failed call leaves the position at the array length and
            // hasNext stays false.
            index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }
}
