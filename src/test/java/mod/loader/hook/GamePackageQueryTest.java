package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/** A game in sandbox slot 0 asks about packages through VirtualPackageManager, as the package hooks do. */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class GamePackageQueryTest {
    private static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theGameSeesItselfInTheSandbox() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, GameApk.LAUNCHER);
        VirtualPackageManager packages = VirtualPackageManager.getInstance();

        PackageInfo info = packages.getPackageInfoWithRetry(GAME, 0);
        assertEquals(7, info.versionCode);
        assertEquals(GAME, packages.getApplicationInfo(GAME, 0).packageName);
        assertEquals(1, packages.getInstalledPackages(0).size());
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        assertEquals(GAME + ".Main", packages.getActivityInfo2(main, 0).name);
        assertNull(packages.getReceiverInfo(main, 0));
        assertNull(packages.getPackageInfoWithRetry("com.example.other", 0));
    }
}
