package mod.loader.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.ui.activities.ActivityOfGameLaunch;
import mod.loader.hook.SandboxConfig;

/** A game shared into the sandbox and launched as MyGamesFragment does starts in a slot's stub activity. */
@RunWith(PhoneRunner.class)
public class GameLaunchTest {
    static final String GAME = "com.example.game";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        installGame(app, tmp.newFolder());
    }

    /** The user's game installed on the device; then the app's start is ready. */
    static void installGame(Application app, File dir) throws Exception {
        GameApk.install(app, dir, GAME);
        assertTrue(MyApp.getReadyCondition((MyApp) app).block(20000));
    }

    @Test
    public void launchedGameStartsInASandboxSlot() throws Exception {
        assertEquals(0, AltServiceManager.getInstance(app).getPackageManager().sharePackage(0, GAME));

        ActivityOfGameLaunch.launchPackage(GAME, "home");
        Robolectric.buildActivity(ActivityOfGameLaunch.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent stub = shadowOf(app).getNextStartedActivity();
        assertEquals(SandboxConfig.ACTIVITY_PREFIX + 0, stub.getComponent().getClassName());
        Intent guest = stub.getParcelableExtra("intent");
        assertEquals(new ComponentName(GAME, GAME + ".Main"), guest.getComponent());
    }
}
