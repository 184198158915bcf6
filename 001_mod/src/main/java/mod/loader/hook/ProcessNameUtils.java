package mod.loader.hook;

import android.content.Context;

/** Slot numbers of the ":P<n>" sandbox processes, and screen sizes for the notification views. */
public class ProcessNameUtils {
   public static final int SLOT_COUNT = 24;
   private static boolean hostProcess;

   public static boolean isValidHour(int slot) {
      return slot >= 0 && slot < SLOT_COUNT;
   }

   public static void initHostProcess() {
      hostProcess = true;
   }

   public static int dpToPx(Context context, int dp) {
      return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
   }

   public static int getScreenWidth(Context context) {
      return context.getResources().getDisplayMetrics().widthPixels;
   }
}
