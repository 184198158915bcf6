package mod.loader.hook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import mod.loader.arm.MyApp;
import mod.loader.arm.S;

/**
 * Checks for the installer side: who installed a package, and whether an intent has an app to
 * take it.
 */
public class InstallerSourceChecker {
    /**
     * Logs the package's installer as the host knows it.
     */
    public static void checkPackage(PackageInfo info) {
        try {
            String installer = MyApp.getAppContext().getPackageManager().getInstallerPackageName(info.packageName);
            S.log("installed %s %s by %s", info.packageName, info.versionName, installer);
        } catch (Exception e) {
            S.log("installed %s, installer unknown", info.packageName);
        }
    }

    public static boolean isResolvable(Intent intent) {
        PackageManager pm = MyApp.getAppContext().getPackageManager();
        return !pm.queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * An installer app is there to take the install confirmation.
     */
    public static boolean hasInstaller(Intent intent) {
        return intent != null && isResolvable(intent);
    }
}
