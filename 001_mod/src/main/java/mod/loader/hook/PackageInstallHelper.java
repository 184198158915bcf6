package mod.loader.hook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.activities.ActivityOfInstaller;
import mod.loader.arm.ui.bean.utils.XapkFile;

public class PackageInstallHelper {
    public static final int STATUS_IMPORT = 1;

    /**
     * Opens the installer screen for an APK, XAPK, APKS, OBB or ZIP file.
     */
    public static void launchInstaller(Context context, XapkFile file) {
        Intent intent = new Intent(context, ActivityOfInstaller.class);
        intent.putExtra("file", file.getAbsolutePath());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Status 1 imports the host-installed package into the sandbox. Throws when the host package
     * can't be seen.
     */
    public static void setAppStatus(Context context, String pkg, int status) throws PackageManager.NameNotFoundException {
        context.getPackageManager().getPackageInfo(pkg, 0);
        if (status == STATUS_IMPORT) {
            AltServiceManager.getInstance(context).getPackageManager().sharePackage(MyApp.getSandboxId(), pkg);
        }
    }

    /**
     * Stops the package's processes in the sandbox, so the next launch starts it afresh.
     */
    public static void stopApp(Context context, String pkg) {
        AltServiceManager.getInstance(context).getAppPriority(MyApp.getSandboxId(), pkg);
    }
}
