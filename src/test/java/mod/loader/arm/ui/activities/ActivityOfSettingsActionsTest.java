package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mod.loader.arm.LoaderConfig;
import mod.loader.hook.R;
import modloader.stubs.FileServer;

/**
 * Settings' reset config clears the mod folder and reloads; the upgrade check reads upgrade.json from
 * the server and shows what it says (an older build than this one reads as a dev version).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfSettingsActionsTest {
    private static FileServer server;

    @BeforeClass
    public static void serve() throws Exception {
        File root = Files.createTempDirectory("upgrade").toFile();
        File json = new File(root, "mod.loader.armv8a/upgrade.json");
        json.getParentFile().mkdirs();
        Files.write(json.toPath(), "{\"vercode\":200,\"vername\":\"2.0.0\"}".getBytes(StandardCharsets.UTF_8));
        server = new FileServer(root, 0);
        System.setProperty("mod.loader.base", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    @Test
    public void resetConfigAndCheckUpgrade() throws Exception {
        ActivityOfSettings activity = Robolectric.buildActivity(ActivityOfSettings.class).setup().get();
        File stale = new File(LoaderConfig.getModRootDir(), "stale.json");
        stale.getParentFile().mkdirs();
        assertTrue(stale.createNewFile());
        activity.findViewById(R.id.resetcfg).performClick();
        await(() -> !stale.exists());
        assertFalse(stale.exists());

        TextView tip = activity.findViewById(R.id.bottom_tip_ok);
        activity.findViewById(R.id.check_upgrade).performClick();
        String dev = activity.getString(R.string.app_version_dev);
        await(() -> dev.equals(tip.getText().toString()));
        assertEquals(dev, tip.getText().toString());
    }

}
