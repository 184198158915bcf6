/*
 * Tells a named pool how to handle int arrays: a fixed size of 4, length as the element count, and
 * fresh allocation.
 */
package mod.loader.hook;

public final class IntArrayAdapter implements IndexedNamedSource<int[]> {
   public int getSize() {
      return 4;
   }

   public String getName() {
      return "IntegerArrayPool";
   }

   public int getElementLength(int[] array) {
      return array.length;
   }

   public int[] newArray(int length) {
      return new int[length];
   }
}
