package mod.loader.arm;

import static mod.loader.arm.GameLaunchTest.GAME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Process;

import com.gameassist.plugin.center.PluginEntry;
import com.melvabex.sandbox.s.service.AltServiceManager;
import com.melvabex.sandbox.s.service.SandboxPackageService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import mod.loader.arm.ui.activities.ActivityOfGameLaunch;
import mod.loader.arm.ui.activities.ActivityOfSettings;
import mod.loader.hook.R;
import mod.loader.manager.ProviderClient;

/** Settings' force-stop, and the in-game menu's through PluginProvider, stop a launched sandbox game's process and mark the game stopped. */
@RunWith(PhoneRunner.class)
public class SettingsForceStopTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void forceStopStopsTheLaunchedGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameLaunchTest.installGame(app, tmp.newFolder());
        SandboxPackageService packages = AltServiceManager.getInstance(app).getPackageManager();
        assertEquals(0, packages.sharePackage(MyApp.getSandboxId(), GAME));
        launch(app, packages);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        ActivityOfSettings settings = Robolectric.buildActivity(ActivityOfSettings.class).setup().get();
        settings.findViewById(R.id.forceStop).performClick();
        assertTrue(ShadowProcess.wasKilled(Process.myPid())); // all of the sandbox's processes are this one
        assertArrayEquals(new String[0], packages.checkIdleProcesses(MyApp.getSandboxId()));

        launch(app, packages);
        PluginEntry.hostPackage = app.getPackageName();
        ProviderClient.getInstance().attach(app, app);
        ProviderClient.getInstance().sendForceStop();
        assertArrayEquals(new String[0], packages.checkIdleProcesses(MyApp.getSandboxId()));
    }

    /** The game launched from My Games: its process is then running. */
    private static void launch(Application app, SandboxPackageService packages) {
        shadowOf(app).clearNextStartedActivities();
        ActivityOfGameLaunch.launchPackage(GAME, "home");
        Robolectric.buildActivity(ActivityOfGameLaunch.class, shadowOf(app).getNextStartedActivity()).setup();
        assertArrayEquals(new String[]{GAME}, packages.checkIdleProcesses(MyApp.getSandboxId()));
    }
}
