/*
 * Presents the keys of a Kotlin MapBuilder as a mutable set view, so reads and removals act
 * directly on the map. Size, emptiness, membership, iteration, removal and clear all go to the
 * backing map. Adding always throws UnsupportedOperationException, because a key cannot be
 * inserted without a value. Bulk removal and bulk retention first run the map's mutability check,
 * then use the superclass's generic algorithm.
 */
package mod.loader.hook;

import java.util.Collection;
import java.util.Iterator;

import kotlin.collections.AbstractMutableSet;
import kotlin.collections.builders.MapBuilder;

public final class BuilderKeySet<E> extends AbstractMutableSet<E> {
    private final MapBuilder<E, ?> backing;

    public BuilderKeySet(MapBuilder<E, ?> backing) {
        super();
        this.backing = backing;
    }

    @Override
    public int getSize() {
        return backing.size();
    }

    @Override
    public boolean isEmpty() {
        return backing.isEmpty();
    }

    @Override
    public boolean contains(Object element) {
        return backing.containsKey(element);
    }

    @Override
    public Iterator<E> iterator() {
        return backing.keysIterator$kotlin_stdlib();
    }

    @Override
    public boolean add(E element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean remove(Object element) {
        // A non-negative result from removeKey is taken to mean the key was present and has been
        // removed.
        return backing.removeKey$kotlin_stdlib((E) element) >= 0;
    }

    @Override
    public boolean addAll(Collection<? extends E> elements) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection<? extends Object> elements) {
        backing.checkIsMutable$kotlin_stdlib();
        // The mutability check runs first, so a frozen builder fails before the inherited loop
        // touches any element.
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection<? extends Object> elements) {
        backing.checkIsMutable$kotlin_stdlib();
        return super.retainAll(elements);
    }

    @Override
    public void clear() {
        backing.clear();
    }
}
