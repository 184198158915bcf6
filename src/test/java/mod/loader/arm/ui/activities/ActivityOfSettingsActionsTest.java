package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.LoaderConfig;
import mod.loader.hook.R;

/**
 * Settings' reset config clears the mod folder and reloads; the upgrade check reads upgrade.json from
 * the server and shows what it says (an older build than this one reads as a dev version).
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfSettingsActionsTest {
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Test
    public void resetConfigAndCheckUpgrade() throws Exception {
        server.write("mod.loader.armv8a/upgrade.json", "{\"vercode\":200,\"vername\":\"2.0.0\"}");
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
