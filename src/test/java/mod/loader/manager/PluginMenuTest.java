package mod.loader.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melvabex.mini.program.minisdk.MiniSdkEntry;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.p.ArchiveInfoShadow;
import com.melvabex.sandbox.p.PluginApk;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.VirtualPackageManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A game's process loads its Application in the sandbox, and with it the game's mods found in
 * <dataDir>/app_mods; they fill the floating menu behind the wait gate.
 */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
@Config(shadows = ArchiveInfoShadow.class)
public class PluginMenuTest {
    private static final String GAME = "com.example.game";

    /** The game's activity: its dex can't run here, so the test's class stands for it. */
    public static class GameActivity extends Activity {
        @Override
        public String getPackageName() {
            return GAME;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theGamesModFillsTheFloatingMenuBehindTheWaitGate() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), GAME, GameApk.LAUNCHER);
        File mods = new File(VirtualPackageManager.getUserDataPath(0, GAME, false), "app_mods");
        mods.mkdirs();
        PluginApk.buildManager(mods, "Entry", "com.gameassist.plugin.center.PluginEntry", "Target0", "*");
        PluginApk.build(mods, "com.example.cheat", "Entry", MiniSdkEntry.class.getName(), "Target0", "*",
                "Plugin", "com.melvabex.mini.program.minisdk.MiniSdk");
        // a mod whose entry class is missing fails to load
        PluginApk.build(mods, "com.example.broken", "Entry", "com.example.broken.Missing", "Target0", "*");
        // and so does a .mod that is no APK
        Files.write(new File(mods, "junk.mod").toPath(), "not an apk".getBytes());
        Arrays.fill(LoaderSettings.urls, "http://127.0.0.1:1/");
        LoaderSettings.serverTime = 0;

        // the game's first component loads its Application, and the mods with it
        SandboxManager.getInstance().ensureApplication(GAME);
        for (int i = 0; i < 100 && !LoaderSettings.pluginsLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(50);
        }
        // the failed mods are dropped and each loaded one is held once: the manager and the cheat mod
        assertEquals(2, MiniSdkEntry.entry.getLoadedPlugins().size());
        Robolectric.buildActivity(GameActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        View menu = ManagerController.instance.getPluginView();
        RadioGroup level1 = menu.findViewById(R.id.level1_container);
        RadioButton god = (RadioButton) level1.getChildAt(0);
        assertEquals("God mode", god.getText().toString());
        god.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView wait = menu.findViewById(R.id.wait_period);
        assertEquals(View.VISIBLE, wait.getVisibility());
        assertTrue(wait.getText().toString(), wait.getText().toString().startsWith("Available in 365d"));
        assertEquals(View.GONE, menu.findViewById(R.id.lock_value).getVisibility());

        // a mod takes a screenshot: the menu hides, and shows again a second later
        Bundle shot = new Bundle();
        shot.putInt("screenshotMode", 2);
        MiniSdkEntry.entry.getPluginManager().call(MiniSdkEntry.entry, "com.example.cheat", 4, shot);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, menu.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, menu.getVisibility());
    }
}
