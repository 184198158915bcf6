package mod.loader.hook;

import android.text.TextUtils;

import com.melvabex.sandbox.p.FileUtils;

import net.lingala.zip4j.ZipFile;

import java.io.File;

import mod.loader.arm.MyApp;

public class BackupUtils {
   /**
    * Resolves name under the BACKUP folder of the current sandbox's external data directory.
    */
   public static File getBackupFile(String name) {
      return new File(VirtualPackageManager.getExternalDataDir(MyApp.getSandboxId()), "BACKUP/" + name);
   }

   // Extracts the package's folder from the archive, then moves its contents up one level
   public static boolean restoreBackup(String packageName, File archive) {
      // Returns false when the archive is missing or not a regular file, or when its restore fails.
      // Otherwise it returns true, even if the name matched neither zip.
      if (archive.exists() && archive.isFile()) {
         try {
            // Only a file named exactly data.zip restores here. Failures make the method return
            // false.
            if (TextUtils.equals(archive.getName(), "data.zip")) {
               String prefix = packageName + "/";
               ZipFile reader = new ZipFile(archive);
               File targetDir = new File(VirtualPackageManager.getUserDataDir(MyApp.getSandboxId(), packageName));
               reader.extractFile(prefix, targetDir.getAbsolutePath());
               // Example: entry com.x/files/a is extracted to targetDir/com.x/files/a and ends up
               // at targetDir/files/a.
               FileOps.moveDirectoryContents(new File(targetDir, prefix), targetDir);
               FileUtils.rm(new File(targetDir, prefix));
            }
         } catch (Exception e) {
            return false;
         }

         try {
            if (TextUtils.equals(archive.getName(), "sdcard.zip")) {
               String prefix = packageName + "/";
               ZipFile reader = new ZipFile(archive);
               File targetDir = new File(VirtualPackageManager.getExternalUserDir(MyApp.getSandboxId(), packageName));
               reader.extractFile(prefix, targetDir.getAbsolutePath());
               FileOps.moveDirectoryContents(new File(targetDir, prefix), targetDir);
               FileUtils.rm(new File(targetDir, prefix));
            }
         } catch (Exception e) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }
}
