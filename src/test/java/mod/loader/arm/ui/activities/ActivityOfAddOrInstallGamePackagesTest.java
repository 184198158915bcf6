package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static mod.loader.arm.ui.activities.ActivityOfAddOrInstallGameTest.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.PhoneRunner;
import mod.loader.hook.LocalPackagesFragment;
import mod.loader.hook.R;

/** The local packages page lists the device's arm64 apps; a row opens the game's detail to import it. */
@RunWith(PhoneRunner.class)
public class ActivityOfAddOrInstallGamePackagesTest {
    static PackageInfo app(String pkg, String abi) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = "/data/app/" + pkg + "/base.apk";
        info.applicationInfo.nativeLibraryDir = "/data/app/" + pkg + "/lib/" + abi;
        return info;
    }

    @Test
    public void installedArm64AppOpensItsDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ActivityOfAddOrInstallGame.class).setup();
        // the user installs two apps while the app runs; the system tells of each
        for (PackageInfo info : new PackageInfo[]{app("com.example.game", "arm64"), app("com.example.tool", "x86_64")}) {
            shadowOf(app.getPackageManager()).installPackage(info);
            app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName)));
        }
        shadowOf(Looper.getMainLooper()).idle();
        ActivityOfAddOrInstallGame activity = Robolectric.buildActivity(ActivityOfAddOrInstallGame.class).setup().get();
        Fragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LocalPackagesFragment) page = f;
        }
        RecyclerView apps = list(page.getView());
        await(() -> apps.getAdapter().getItemCount() > 0);
        assertEquals(1, apps.getAdapter().getItemCount());
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 2000);
        ((ViewGroup) apps.getChildAt(0).findViewById(R.id.answers)).getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOfGameDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.game", next.getStringExtra("pkgname"));
    }
}
