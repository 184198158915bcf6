package mod.loader.hook;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Platform level checks. Each isX / isAndroidX / isAtLeastX is true on level X and above.
 */
public class AndroidVersions {
   private static final int SDK = Build.VERSION.SDK_INT;

   public static boolean isAndroidN() { return SDK >= 24; }
   public static boolean isAndroidO() { return SDK >= 26; }
   public static boolean isAndroidP() { return SDK >= 28; }
   public static boolean isAndroidQ() { return SDK >= 29; }
   public static boolean isAndroidR() { return SDK >= 30; }
   public static boolean isAndroidS() { return SDK >= 31; }
   public static boolean isAndroidT() { return SDK >= 33; }

   public static boolean isAtLeastN() { return SDK >= 24; }
   public static boolean isAtLeastO() { return SDK >= 26; }
   public static boolean isAtLeastOreo() { return SDK >= 26; }
   public static boolean isAtLeastP() { return SDK >= 28; }
   public static boolean isAtLeastQ() { return SDK >= 29; }
   public static boolean isAtLeastR() { return SDK >= 30; }
   public static boolean isAtLeastS() { return SDK >= 31; }
   public static boolean isAtLeastT() { return SDK >= 33; }

   public static boolean isO() { return SDK >= 26; }
   public static boolean isR() { return SDK >= 30; }
   public static boolean isS() { return SDK >= 31; }
   public static boolean isT() { return SDK >= 33; }
   public static boolean isU() { return SDK >= 34; }
   public static boolean isOreoOrLater() { return SDK >= 26; }
   public static boolean isTiramisuOrLater() { return SDK >= 33; }

   /** IBackupManager.updateTransportAttributes exists from P on. */
   public static boolean isSupported() { return SDK >= 28; }

   /** Runtime receivers take an export flag from T on. */
   public static boolean requiresReceiverFlags() { return SDK >= 33; }

   /** INotificationManager.enqueueToast returns boolean from R on. */
   public static boolean toastReturnsBoolean() { return SDK >= 30; }

   /** A preview build of the next platform. */
   public static boolean hasPlatformOverride() { return Build.VERSION.PREVIEW_SDK_INT != 0; }

   public static boolean supportsCancelCurrentCheck() { return SDK >= 26; }

   public static boolean supportsSourceToken() {
      return hasMethod("android.app.IActivityManager", "getIntentSenderWithSourceToken");
   }

   /** Vendor notification managers with edge panels. */
   public static boolean supportsEdgeNotification() {
      return hasMethod("android.app.INotificationManager", "removeEdgeNotification");
   }

   public static String getCpuAbi() {
      return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
   }

   public static int toVersionCode(int version) {
      return version;
   }

   private static boolean hasMethod(String className, String name) {
      try {
         for (Method m : Class.forName(className).getDeclaredMethods()) {
            if (m.getName().equals(name)) {
               return true;
            }
         }
      } catch (Throwable e) {
      }
      return false;
   }
}
