package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.hook.R;

/**
 * Search from the home screen's button (shown from 101 games on): the tags are the catalogue's recommendations; a search by a game's
 * name lists it, its row opens the game's detail, and going back shows the search in the history.
 */
@RunWith(PhoneRunner.class)
public class ActivityOfSearchTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Before
    public void serve() throws Exception {
        // the search button shows from 101 games on
        StringBuilder more = new StringBuilder();
        for (int i = 0; i < 99; i++) more.append(",{\"pkg\":\"t.more.g").append(i).append("\",\"label\":\"G").append(i).append("\",\"group\":3}");
        server.write(P + "/" + P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + System.currentTimeMillis() + ",\"search\":[\"Dragon\"],\"supports\":["
                + "{\"pkg\":\"t.game.one\",\"label\":\"Dragon Quest\",\"group\":1},"
                + "{\"pkg\":\"t.game.two\",\"label\":\"Space Racer\",\"group\":2}" + more.toString() + "]}");
    }

    static String tag(ActivityOfSearch activity, int i) {
        return ((TextView) ((ViewGroup) activity.findViewById(R.id.search_tag)).getChildAt(i).findViewById(R.id.left)).getText().toString();
    }

    @Test
    public void searchByNameOpensTheDetail() throws Exception {
        StartApp.launch();
        // the next start, with the catalogue in
        Activity main = StartApp.launch();
        main.findViewById(R.id.bt_action_in_title).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOfSearch.class.getName(), open.getComponent().getClassName());
        ActivityOfSearch activity = Robolectric.buildActivity(ActivityOfSearch.class, open).setup().get();
        assertEquals("Dragon", tag(activity, 0));
        ((EditText) activity.findViewById(R.id.search_txt)).setText("racer");
        activity.findViewById(R.id.search).performClick();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOfGameDetail.class.getName(), next.getComponent().getClassName());
        assertEquals("t.game.two", next.getStringExtra("pkgname"));
        activity.onBackPressed();
        assertEquals("racer", tag(activity, 0));
        assertEquals("Dragon", tag(activity, 1));
    }
}
