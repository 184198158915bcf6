package mod.loader.hook;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Locale;

public class SystemUtils {
   private static final String TAG = "SystemUtils";
   private static boolean supported;

   public static String getAndroidId(Context context) {
      return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
   }

   /**
    * Stub slots (processes, activities, services) are numbered 0..23.
    */
   public static boolean isValidHour(int slot) {
      return slot >= 0 && slot < 24;
   }

   public static void isSupportedFlag(Context context, boolean value) {
      supported = value;
   }

   public static boolean isSupported(Context context) {
      return supported;
   }

   /**
    * A process name starting with ':' is private to the package and gets the package name in front.
    */
   public static String resolveProcessName(String processName, String packageName) {
      if (processName != null && processName.startsWith(":")) {
         return packageName + processName;
      }
      return processName;
   }

   public static byte[] readAllBytes(File file) throws IOException {
      return Files.readAllBytes(file.toPath());
   }

   public static void writeBytes(File file, byte[] data) throws IOException {
      Files.write(file.toPath(), data);
   }

   public static boolean copyFile(String src, String dst) {
      return FileUtils.copyFile(src, dst);
   }

   public static boolean copyFile(File src, File dst) {
      return FileUtils.copyFile(src, dst);
   }

   public static boolean renameFile(String src, String dst) {
      return renameFile(new File(src), new File(dst));
   }

   public static boolean renameFile(File src, File dst) {
      return src.renameTo(dst);
   }

   public static String formatFileSizeOfPath(String path) {
      return formatFileSize(new File(path));
   }

   public static String formatFileSize(File file) {
      double size = file.length();
      String[] units = {"B", "KB", "MB", "GB"};
      int unit = 0;
      while (size >= 1024 && unit < units.length - 1) {
         size /= 1024;
         unit++;
      }
      return String.format(Locale.US, unit == 0 ? "%.0f %s" : "%.1f %s", size, units[unit]);
   }

   /**
    * Logs the declared fields, constructors and methods of the named class.
    */
   public static void dumpClassMembers(String className) {
      try {
         Class<?> clazz = Class.forName(className);
         for (Field f : clazz.getDeclaredFields()) {
            Log.d(TAG, className + " field " + f);
         }
         for (Constructor<?> c : clazz.getDeclaredConstructors()) {
            Log.d(TAG, className + " ctor " + c);
         }
         for (Method m : clazz.getDeclaredMethods()) {
            Log.d(TAG, className + " method " + m);
         }
      } catch (Throwable e) {
         Log.d(TAG, "cannot dump " + className, e);
      }
   }
}
