/*
 * Iterates from first toward last in steps of step, including last, for positive or negative
 * steps. A range already past last starts with hasNext false.
 */
package mod.loader.hook;

import java.util.NoSuchElementException;
import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {

    private final int last;
    private final int step;
    private boolean hasNext;
    private int next;

    public IntRangeIterator(int first, int last, int step) {
        super();
        this.step = step;
        this.last = last;
        boolean notEmpty = true;
        if (step > 0 ? first > last : first < last) {
            notEmpty = false;
        }
        this.hasNext = notEmpty;
        this.next = !notEmpty ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Iteration ends only when a value equals last exactly. For example, first 1, last 7 and
        // step 3 give 1, 4, 7.
        if (value == last) {
            if (!hasNext) {
                throw new NoSuchElementException();
            }
            hasNext = false;
        } else {
            next = value + step;
        }
        return value;
    }
}
