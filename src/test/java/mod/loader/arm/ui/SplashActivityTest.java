package mod.loader.arm.ui;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import mod.loader.arm.PhoneRunner;
import mod.loader.arm.ui.activities.ActivityOfNetwork;
import mod.loader.arm.ui.activities.MainActivity;
import mod.loader.hook.MmkvPreferences;

/** The storage grant reaches the splash, which goes on to home; with no mirror chosen, home opens the network screen. */
@RunWith(PhoneRunner.class)
public class SplashActivityTest {
    @Test
    public void afterTheStorageGrantTheSplashGoesOnAndHomeOpensTheNetworkScreen() throws Exception {
        MmkvPreferences.putLong("splash", System.currentTimeMillis()); // the first-run pages were accepted before
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        // the user grants them in the system's dialog, which hands the result back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ShadowActivity.IntentForResult network = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityOfNetwork.class.getName(), network.intent.getComponent().getClassName());
        assertEquals(2024, network.requestCode);
    }
}
