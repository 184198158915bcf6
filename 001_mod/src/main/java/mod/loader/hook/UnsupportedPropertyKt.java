/*
 * A helper that always throws UnsupportedOperationException. Its Void return type lets callers use
 * the call as a value, but it never returns.
 */
package mod.loader.hook;

/**
 * 局部属性引用不支持此操作，调用时总是抛出 UnsupportedOperationException。
 */
public final class UnsupportedPropertyKt {

    public static final java.lang.Void unsupportedProperty() {
      throwUnsupported();
      return null;
   }

   private static final java.lang.Void throwUnsupported() {
      throw (new UnsupportedOperationException("Not supported for local property reference."));
   }
}
