package mod.loader.hook;

import kotlinx.coroutines.internal.SystemPropsKt;

/**
 * Static front that forwards each call to kotlinx SystemPropsKt. In the invoke forms, flags bits 4 and 8
 * leave minValue and maxValue at their defaults (1 and MAX_VALUE).
 */
public final class FeatureFlags {
   public static final int getDefaultFlags() {
      return SystemPropsKt.getAVAILABLE_PROCESSORS();
   }

   /**
    * The default and both bounds are passed through as given, and SystemPropsKt decides how they
    * apply.
    */
   public static final int getIntField(String key, int defaultValue, int minValue, int maxValue) {
      return SystemPropsKt.systemProp(key, defaultValue, minValue, maxValue);
   }

   public static final long getLongField(String key, long defaultValue, long minValue, long maxValue) {
      return SystemPropsKt.systemProp(key, defaultValue, minValue, maxValue);
   }

   public static final String getStringField(String key) {
      return SystemPropsKt.systemProp(key);
   }

   public static final boolean getBooleanField(String key, boolean defaultValue) {
      return SystemPropsKt.systemProp(key, defaultValue);
   }

   public static int invokeIntMethod(String key, int defaultValue, int minValue, int maxValue, int flags, Object extra) {
      return SystemPropsKt.systemProp(key, defaultValue, (flags & 4) != 0 ? 1 : minValue, (flags & 8) != 0 ? Integer.MAX_VALUE : maxValue);
   }

   public static long invokeLongMethod(String key, long defaultValue, long minValue, long maxValue, int flags, Object extra) {
      return SystemPropsKt.systemProp(key, defaultValue, (flags & 4) != 0 ? 1L : minValue, (flags & 8) != 0 ? Long.MAX_VALUE : maxValue);
   }
}
