package mod.loader.hook;

import android.os.Build;

/** API level checks of the running system. */
public class SdkLevel {
   public static boolean isAtLeastN() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
   }

   public static boolean isAtLeastOreo() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
   }

   public static boolean isAtLeastPie() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
   }

   public static boolean isAtLeastQ() {
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
   }

   /** Hidden APIs are restricted from Pie on; CompatibleApi lifts the restriction. */
   public static boolean isCompatibleApiRequired() {
      return isAtLeastPie();
   }
}
