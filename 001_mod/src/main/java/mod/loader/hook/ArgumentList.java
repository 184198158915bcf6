/*
 * Gathers values into a growable list, one at a time or by spreading an array, Collection,
 * Iterable or Iterator, and copies them out as an array on request.
 */
package mod.loader.hook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ArgumentList {
   private final ArrayList<Object> items;

   public ArgumentList(int capacity) {
      this.items = new ArrayList<>(capacity);
   }

   public void add(Object element) {
      this.items.add(element);
   }

   // Appends every element of an array, collection, iterable or iterator.
   public void addAll(Object container) {
      // A null container adds nothing instead of throwing.
      if (container == null) {
         return;
      }

      if (container instanceof Object[]) {
         Object[] array = (Object[])container;
         // An empty array skips the capacity growth, since there is nothing to add.
         if (array.length > 0) {
            this.items.ensureCapacity(this.items.size() + array.length);
            Collections.addAll(this.items, array);
         }
      } else if (container instanceof Collection) {
         Collection collection = (Collection)container;
         this.items.addAll(collection);
      } else if (container instanceof Iterable) {
         // Iterable is tested after Collection because every Collection is also Iterable, so
         // collections take the bulk addAll path above.
         for(Object element : (Iterable)container) {
            this.items.add(element);
         }
      } else {
         // Anything else throws, including primitive arrays such as int[], because they are not
         // Object[].
         if (!(container instanceof Iterator)) {
            throw new UnsupportedOperationException("Don't know how to spread " + container.getClass());
         }

         Iterator iterator = (Iterator)container;

         while(iterator.hasNext()) {
            this.items.add(iterator.next());
         }
      }
   }

   public int size() {
      return this.items.size();
   }

   /**
    * Follows ArrayList.toArray(T[]): a target that is too small is replaced by a new array of the
    * same runtime type, and if the target is larger, the slot after the last element is set to
    * null.
    */
   public Object[] toArray(Object[] target) {
      return this.items.toArray(target);
   }
}
