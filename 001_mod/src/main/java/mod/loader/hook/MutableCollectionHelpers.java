/*
 * Static collection helpers: addAll from any Iterable, removeLast, and predicate-based removal
 * through a shared iterator loop.
 */
package mod.loader.hook;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

class MutableCollectionHelpers extends ExtensionStub {
   public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
      Intrinsics.checkNotNullParameter(collection, "<this>");
      Intrinsics.checkNotNullParameter(elements, "elements");
      boolean result;

      // A Collection source uses bulk addAll. Any other Iterable is added element by element, and
      // the result is true if any single add changed the target.
      if(elements instanceof Collection) {
         result = collection.addAll((Collection) elements);
      } else {
         result = false;
         for (T element : elements) {
            if(collection.add(element)) {
               result = true;
            }
         }
      }

      return result;
   }

   /**
    * flag picks which predicate outcome removes an element. The iterable's iterator must support
    * remove, and the result is true if at least one element went.
    */
   private static final <T> boolean removeWhereFlag(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate, boolean flag) {
      Iterator<? extends T> iterator = iterable.iterator();
      boolean removed = false;

      while(iterator.hasNext()) {
         if(predicate.invoke(iterator.next()).booleanValue() == flag) {
            iterator.remove();
            removed = true;
         }
      }

      return removed;
   }

   public static <T> T removeLast(List<T> list) {
      Intrinsics.checkNotNullParameter(list, "<this>");
      // An empty list throws NoSuchElementException. Otherwise, e.g. [a,b,c] returns c and leaves
      // [a,b].
      if(list.isEmpty()) {
         throw new NoSuchElementException("List is empty.");
      } else {
         return list.remove(CollectionsKt.getLastIndex(list));
      }
   }

   public static <T> boolean removeAllWhere(Iterable<? extends T> iterable, Function1<? super T, Boolean> predicate) {
      Intrinsics.checkNotNullParameter(iterable, "<this>");
      Intrinsics.checkNotNullParameter(predicate, "predicate");
      // With flag true, elements whose predicate returns true are removed.
      return removeWhereFlag(iterable, predicate, true);
   }
}
