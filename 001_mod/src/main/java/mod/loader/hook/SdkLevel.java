package mod.loader.hook;

import android.os.Build;

/** API level checks of the running system. */
public class SdkLevel {
   public static boolean isAtLeastN() {
      return Build.VERSION.SDK_INT >= 24;
   }

   public static boolean isAtLeastOreo() {
      return Build.VERSION.SDK_INT >= 26;
   }

   public static boolean isAtLeastPie() {
      return Build.VERSION.SDK_INT >= 28;
   }

   public static boolean isAtLeastQ() {
      return Build.VERSION.SDK_INT >= 29;
   }

   /** Hidden APIs are restricted from Pie on; CompatibleApi lifts the restriction. */
   public static boolean isCompatibleApiRequired() {
      return isAtLeastPie();
   }
}
