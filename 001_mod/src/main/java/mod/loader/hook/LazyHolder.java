/*
 * Exposes one shared instance; the private constructor prevents any other instances.
 */
package mod.loader.hook;

public final class LazyHolder {
   public static final LazyHolder INSTANCE = new LazyHolder();

   private LazyHolder() {
   }
}
