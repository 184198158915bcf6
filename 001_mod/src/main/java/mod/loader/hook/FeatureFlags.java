package mod.loader.hook;

/**
 * Static front that forwards each call unchanged. Default flags and strings go to IntResolver, all
 * else to ValueResolver.
 */
public final class FeatureFlags {
   public static final int getDefaultFlags() {
      return IntResolver.getDefaultFlags();
   }

   /**
    * The default and both bounds are passed through as given, and ValueResolver decides how they
    * apply.
    */
   public static final int getIntField(String key, int defaultValue, int minValue, int maxValue) {
      return ValueResolver.getIntField(key, defaultValue, minValue, maxValue);
   }

   public static final long getLongField(String key, long defaultValue, long minValue, long maxValue) {
      return ValueResolver.getLongField(key, defaultValue, minValue, maxValue);
   }

   public static final String getStringField(String key) {
      return IntResolver.getStringField(key);
   }

   public static final boolean getBooleanField(String key, boolean defaultValue) {
      return ValueResolver.getBooleanField(key, defaultValue);
   }

   public static int invokeIntMethod(String key, int defaultValue, int minValue, int maxValue, int flags, Object extra) {
      return ValueResolver.invokeIntMethod(key, defaultValue, minValue, maxValue, flags, extra);
   }

   public static long invokeLongMethod(String key, long defaultValue, long minValue, long maxValue, int flags, Object extra) {
      return ValueResolver.invokeLongMethod(key, defaultValue, minValue, maxValue, flags, extra);
   }
}
