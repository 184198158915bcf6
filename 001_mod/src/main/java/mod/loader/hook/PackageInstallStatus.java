package mod.loader.hook;

import android.content.pm.PackageInstaller;

/**
 * Maps the sandbox store's install result codes (PackageSourceProvider.InstallResult.resultCode:
 * 0 done, -4 host package, -5 no file, -6 unreadable, -7 exists, -8 copy failed, -9 unparsable,
 * -10/-11 signatures, -13 installed on the device, -15 older version, -16 signature mismatch)
 * to PackageManager's legacy codes, and those to PackageInstaller's session status.
 */
public class PackageInstallStatus {
   public static final int INSTALL_SUCCEEDED = 1;

   public static int toLegacyReturnCode(int code) {
      switch (code) {
         case 0:
            return INSTALL_SUCCEEDED;
         case -4:
         case -7:
         case -13:
            return -1; // INSTALL_FAILED_ALREADY_EXISTS
         case -5:
            return -3; // INSTALL_FAILED_INVALID_URI
         case -6:
         case -9:
            return -2; // INSTALL_FAILED_INVALID_APK
         case -8:
            return -4; // INSTALL_FAILED_INSUFFICIENT_STORAGE
         case -10:
         case -11:
            return -103; // INSTALL_PARSE_FAILED_NO_CERTIFICATES
         case -15:
            return -25; // INSTALL_FAILED_VERSION_DOWNGRADE
         case -16:
            return -7; // INSTALL_FAILED_UPDATE_INCOMPATIBLE
         default:
            return -110; // INSTALL_FAILED_INTERNAL_ERROR
      }
   }

   public static int statusFromLegacy(int legacyStatus) {
      switch (legacyStatus) {
         case INSTALL_SUCCEEDED:
            return PackageInstaller.STATUS_SUCCESS;
         case -1:
         case -7:
            return PackageInstaller.STATUS_FAILURE_CONFLICT;
         case -4:
            return PackageInstaller.STATUS_FAILURE_STORAGE;
         case -2:
         case -3:
         case -103:
            return PackageInstaller.STATUS_FAILURE_INVALID;
         case -25:
            return PackageInstaller.STATUS_FAILURE_INCOMPATIBLE;
         default:
            return PackageInstaller.STATUS_FAILURE;
      }
   }

   public static String statusMessageFromLegacy(int legacyStatus, String message) {
      String name = legacyStatus == INSTALL_SUCCEEDED ? "INSTALL_SUCCEEDED" : "INSTALL_FAILED_" + (-legacyStatus);
      return message != null ? name + ": " + message : name;
   }

   public static int statusOf(boolean success) {
      return success ? PackageInstaller.STATUS_SUCCESS : PackageInstaller.STATUS_FAILURE;
   }

   public static String statusMessageOf(boolean success) {
      return success ? "DELETE_SUCCEEDED" : "DELETE_FAILED_INTERNAL_ERROR";
   }

   public static int legacyStatusOf(boolean success) {
      return success ? 1 : -1; // DELETE_SUCCEEDED, DELETE_FAILED_INTERNAL_ERROR
   }
}
