package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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
        GameApk.startInSlot(app, tmp.newFolder(), GAME, GameApk.LAUNCHER
                + "<service android:name=\".Sync\"><intent-filter><action android:name=\"com.example.SYNC\"/></intent-filter></service>"
                + "<provider android:name=\".Saves\" android:authorities=\"com.example.game.saves\"/>");
        VirtualPackageManager packages = VirtualPackageManager.getInstance();

        PackageInfo info = packages.getPackageInfoWithRetry(GAME, 0);
        assertEquals(7, info.versionCode);
        assertEquals(GAME, packages.getApplicationInfo(GAME, 0).packageName);
        assertEquals(1, packages.getInstalledPackages(0).size());
        ComponentName main = new ComponentName(GAME, GAME + ".Main");
        assertEquals(GAME + ".Main", packages.getActivityInfo2(main, 0).name);
        assertNull(packages.getReceiverInfo(main, 0));
        assertNull(packages.getPackageInfoWithRetry("com.example.other", 0));
        // the game finds its own service by action
        List<ResolveInfo> services = packages.queryIntentServices(new Intent("com.example.SYNC"), null, 0);
        assertEquals(GAME + ".Sync", services.get(0).serviceInfo.name);
        // and its own provider by name
        List<ResolveInfo> providers = packages.queryIntentContentProviders(new Intent().setComponent(new ComponentName(GAME, GAME + ".Saves")), null, 0);
        assertEquals(GAME + ".Saves", providers.get(0).providerInfo.name);
    }
}
