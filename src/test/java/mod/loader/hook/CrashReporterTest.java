package mod.loader.hook;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.melvabex.sandbox.c.client.AltClient;
import com.melvabex.sandbox.host.SandboxManager;
import com.melvabex.sandbox.p.PluginHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import mod.loader.arm.GameApk;
import mod.loader.arm.PhoneRunner;

/** A guest's crash report reaches the engine's CrashReporter (its logcat dump can't run here). */
@RunWith(PhoneRunner.class)
@PhoneRunner.AppProcess("mod.loader.armv8a:P0")
public class CrashReporterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void guestCrashIsCountedForItsGameAndLeavesNoTempLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameApk.startInSlot(app, tmp.newFolder(), "com.example.game", GameApk.LAUNCHER);
        // A phone's external storage is mounted; Robolectric reports it removed unless told.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        SandboxManager.getInstance().saveCrashLog("com.example.game", "java.lang.IllegalStateException: boom", 0);

        // The report is written on CrashReporter's worker, which quits after 5 s idle.
        for (Thread worker : Thread.getAllStackTraces().keySet()) {
            for (int i = 0; i < 100 && worker.getName().equals("crashthread") && worker.isAlive(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                worker.join(100);
            }
        }

        assertTrue(PluginHelper.isJustCrashed(AltClient.getVuid(), "com.example.game", 1));
        File game = CrashReporter.getCrashDir(app, "com.example.game");
        assertArrayEquals(new String[]{"com.example.game"}, game.getParentFile().list());
    }
}
