/*
 * Tests one bit of a byte counting from bit 0; isBitSet(5, 2) is true.
 */
package mod.loader.hook;

public class BitUtils {
   public static boolean isBitSet(byte value, int bit) {
      boolean isSet;
      if ((1L << bit & value) != 0L) {
         isSet = true;
      } else {
         isSet = false;
      }

      return isSet;
   }
}
