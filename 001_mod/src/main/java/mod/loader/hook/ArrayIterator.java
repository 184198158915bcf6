/*
 * Steps through an array from front to back as a read-only Iterator. A single cursor is advanced
 * by next and compared against the array length by hasNext, and remove always throws.
 */
package mod.loader.hook;

import java.util.Iterator;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;

final class ArrayIterator<T> implements Iterator<T> {
   private final T[] array;
   private int index;

   public ArrayIterator(T[] array) {
      Intrinsics.checkNotNullParameter(array, "array");
      this.array = array;
   }

   public boolean hasNext() {
      boolean hasMore;
      if (this.index < this.array.length) {
         hasMore = true;
      } else {
         hasMore = false;
      }

      return hasMore;
   }

   public T next() {
      try {
         Object[] elements = this.array;
         // The cursor moves before the read, so a read past the end fails with it already one too
         // far. For a length-2 array, a third call reads index 2, and the catch puts the cursor
         // back to 2.
         int current = this.index++;
         Object element = elements[current];
         return (T) element;
      } catch (ArrayIndexOutOfBoundsException e) {
         // Undo the increment so the iterator stays at its end
         int current = this.index;
         this.index = current - 1;
         throw new NoSuchElementException(e.getMessage());
      }
   }

   public void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }
}
