package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.R;
import mod.loader.arm.CatalogueServer;

/**
 * A search by a game's name lists it, and its row opens the game's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfSearchTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Before
    public void serve() throws Exception {
        server.write(P + "/" + P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + System.currentTimeMillis() + ",\"supports\":["
                + "{\"pkg\":\"t.game.one\",\"label\":\"Dragon Quest\",\"group\":1},"
                + "{\"pkg\":\"t.game.two\",\"label\":\"Space Racer\",\"group\":2}]}");
    }

    @Test
    public void searchByNameOpensTheDetail() throws Exception {
        OnlineCfgManager.getInstance().scheduleRefresh();
        await(() -> OnlineCfgManager.getInstance().isSupported("t.game.two"));
        ActivityOfSearch activity = Robolectric.buildActivity(ActivityOfSearch.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_txt)).setText("racer");
        activity.findViewById(R.id.search).performClick();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOfGameDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("t.game.two", next.getStringExtra("pkgname"));
    }
}
