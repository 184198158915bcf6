package mod.loader.hook;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

import mod.loader.arm.MyApp;

public class InstallerSourceChecker {

    /**
     * The package that installed this host package, or null when unknown.
     */
    public static String checkPackage(PackageInfo info) {
        try {
            return MyApp.getAppContext().getPackageManager().getInstallerPackageName(info.packageName);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isResolvable(Intent intent) {
        List<ResolveInfo> list = MyApp.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        return list != null && !list.isEmpty();
    }

    /**
     * Whether the installer's confirmation intent resolves to a package installer app.
     */
    public static boolean hasInstaller(Intent intent) {
        Intent target = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        if (target == null) return false;
        ResolveInfo info = MyApp.getAppContext().getPackageManager().resolveActivity(target, PackageManager.MATCH_DEFAULT_ONLY);
        return info != null && info.activityInfo != null && info.activityInfo.packageName.contains("packageinstaller");
    }
}
