/*
 * Wraps a source iterable and maps each element through a function only when that element is
 * requested. Nothing is cached.
 */
package mod.loader.hook;

import java.util.Iterator;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * 懒转换序列，对源序列逐元素应用变换函数
 */
public final class TransformSequence<T, R> implements ElementIterable<R> {

    private final ElementIterable<T> sequence;
    private final Function1<T, R> transformer;

    public TransformSequence(ElementIterable<? extends T> sequence, Function1<? super T, ? extends R> transformer) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        Intrinsics.checkNotNullParameter(transformer, "transformer");
        // The unchecked casts only narrow the wildcard generics. Elements are still read as T and
        // produced as R.
        this.sequence = (ElementIterable<T>) sequence;
        this.transformer = (Function1<T, R>) transformer;
    }

    @Override
    public Iterator<R> iterator() {
        // Each call opens a fresh source iterator, so the sequence can be walked again as often as
        // the source allows. The transformer runs once per next() and again on every new walk.
        return new Iterator<R>() {
            final Iterator<T> sourceIterator = sequence.iterator();

            @Override
            public boolean hasNext() {
                return sourceIterator.hasNext();
            }

            @Override
            public R next() {
                return transformer.invoke(sourceIterator.next());
            }

            @Override
            public void remove() {
                // Removal is refused because elements come from the transformer and have no
                // backing store.
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            }
        };
    }
}
