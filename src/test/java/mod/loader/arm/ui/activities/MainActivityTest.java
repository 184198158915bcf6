package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.hook.MmkvPreferences;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.R;

/** Home: the search button of a catalogue of more than 100 games; back goes to My Games, then asks before quitting. */
@RunWith(PhoneRunner.class)
public class MainActivityTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Test
    public void aLargeCatalogueShowsTheSearchButton() throws Exception {
        StringBuilder supports = new StringBuilder();
        for (int i = 0; i <= 100; i++) {
            supports.append(i == 0 ? "" : ",").append("{\"pkg\":\"t.game.g").append(i).append("\",\"label\":\"G").append(i).append("\",\"group\":1}");
        }
        server.write(P + "/upgrade.json", "{\"vercode\":253,\"vername\":\"2.5.3\"}");
        server.write(P + "/" + P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + System.currentTimeMillis() + ",\"supports\":[" + supports + "]}");
        OnlineCfgManager.getInstance().scheduleRefresh();
        await(() -> OnlineCfgManager.getInstance().collectPendingPackages().size() > 100);
        MmkvPreferences.putInt("gitproxy", 0); // a mirror was chosen before
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.findViewById(R.id.bt_action_in_title).isShown());
        main.findViewById(R.id.bt_action_in_title).performClick();
        assertEquals(ActivityOfSearch.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backGoesToMyGamesThenAsksBeforeQuitting() {
        MmkvPreferences.putInt("gitproxy", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.app_quit_verify), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.line1)).getText().toString());
        assertFalse(main.isFinishing());
    }
}
