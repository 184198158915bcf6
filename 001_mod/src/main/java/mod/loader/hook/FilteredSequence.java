/*
 * A lazy sequence that yields only those items of the wrapped sequence whose predicate result
 * equals sendWhen, so true keeps matches and false keeps non-matches. Each iterator pulls from the
 * source on demand and caches one look-ahead item, so the predicate runs only as items are
 * requested. The static getters give the anonymous iterator access to the private fields.
 */
package mod.loader.hook;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.sequences.Sequence;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class FilteredSequence<T> implements Sequence<T> {

    private final Sequence<T> sequence;
    private final boolean sendWhen;
    private final Function1<T, Boolean> predicate;

    public FilteredSequence(Sequence<? extends T> sequence, boolean sendWhen, Function1<? super T, Boolean> predicate) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(predicate, "predicate");
        this.sequence = (Sequence<T>) sequence;
        this.sendWhen = sendWhen;
        this.predicate = (Function1<T, Boolean>) predicate;
    }

    public static final Function1 getPredicate(FilteredSequence filteredSequence) {
        return filteredSequence.predicate;
    }

    public static final boolean getSendWhen(FilteredSequence filteredSequence) {
        return filteredSequence.sendWhen;
    }

    public static final Sequence getSequence(FilteredSequence filteredSequence) {
        return filteredSequence.sequence;
    }

    @Override
    public Iterator<T> iterator() {
        return new Iterator<T>() {
            private T nextItem;
            private final Iterator<T> source = FilteredSequence.getSequence(FilteredSequence.this).iterator();
            // A value of -1 means the next item is not yet computed, 0 means the source is
            // exhausted, and 1 means nextItem holds a kept item.
            private int state = -1;

            // finds the next item whose predicate result equals sendWhen
            private final void advance() {
                T value;
                do {
                    if (!source.hasNext()) {
                        state = 0;
                        return;
                    }
                    value = source.next();
                } while (((Boolean) FilteredSequence.getPredicate(FilteredSequence.this).invoke(value)).booleanValue() != FilteredSequence.getSendWhen(FilteredSequence.this));
                nextItem = value;
                state = 1;
            }

            @Override
            public boolean hasNext() {
                if (state == -1) {
                    advance();
                }
                // Repeated hasNext calls do not advance the iterator, because state stays 1 until
                // next is called.
                return state == 1;
            }

            @Override
            public T next() {
                if (state == -1) {
                    advance();
                }
                if (state == 0) {
                    throw new NoSuchElementException();
                }
                T item = nextItem;
                // Resetting to -1 makes the following hasNext or next call search again. Clearing
                // nextItem drops the reference to the item just returned.
                nextItem = null;
                state = -1;
                return item;
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
