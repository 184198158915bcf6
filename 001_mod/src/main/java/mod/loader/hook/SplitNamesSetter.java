package mod.loader.hook;

import android.content.pm.ApplicationInfo;

import java.io.File;

/** Fills ApplicationInfo.splitNames from the split APK paths: "split_config.arm64_v8a.apk" names "config.arm64_v8a". */
public class SplitNamesSetter {
   public static void setSplitNames(ApplicationInfo info, String[] splitPaths) {
      String[] names = new String[splitPaths.length];
      for (int i = 0; i < splitPaths.length; i++) {
         String name = new File(splitPaths[i]).getName();
         if (name.startsWith("split_")) {
            name = name.substring("split_".length());
         }
         if (name.endsWith(".apk")) {
            name = name.substring(0, name.length() - ".apk".length());
         }
         names[i] = name;
      }
      info.splitNames = names;
   }
}
