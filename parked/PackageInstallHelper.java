package mod.loader.hook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.activities.ActivityOfInstaller;
import mod.loader.arm.ui.bean.utils.XapkFile;

public class PackageInstallHelper {
    public static void launchInstaller(Context ctx, XapkFile file) {
        Intent intent = new Intent(ctx, ActivityOfInstaller.class);
        intent.putExtra("file", file.getAbsolutePath());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Throws when the host can't see the package (no package visibility).
     */
    public static void setAppStatus(Context ctx, String pkg, int status) throws PackageManager.NameNotFoundException {
        ctx.getPackageManager().getPackageInfo(pkg, 0);
    }

    /**
     * Stops the package's processes in the sandbox.
     */
    public static void stopApp(Context ctx, String pkg) {
        AltServiceManager.getInstance(ctx).getAppPriority(MyApp.getSandboxId(), pkg);
    }
}
