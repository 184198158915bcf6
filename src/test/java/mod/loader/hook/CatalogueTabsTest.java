package mod.loader.hook;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.util.List;

import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.arm.ui.activities.ActivityOfSpecialTag;
import mod.loader.arm.CatalogueServer;

/**
 * From the home screen: All games lists the catalogue by group and opens a game; Tags lists the
 * games' tags and opens the games of one. The home screen's listeners are registered once.
 */
@RunWith(PhoneRunner.class)
public class CatalogueTabsTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    private void write(String path, String json) throws Exception {
        server.write(P + "/" + path, json);
    }

    @Before
    public void serve() throws Exception {
        long month = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        write(P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + month + ",\"groups\":{\"1\":\"Calm\",\"2\":\"Action\"},\"supports\":["
                + "{\"pkg\":\"t.game.one\",\"label\":\"One\",\"group\":1,\"time\":" + month + ",\"mtime\":" + month + "},"
                + "{\"pkg\":\"t.game.two\",\"label\":\"Two\",\"group\":2,\"time\":" + month + ",\"mtime\":" + month + "}]}");
        write("t.game.one/cfg.json", "{\"pkgname\":\"t.game.one\",\"time\":" + month + ",\"tags\":[\"Puzzle\"]}");
        write("t.game.two/cfg.json", "{\"pkgname\":\"t.game.two\",\"time\":" + month + ",\"tags\":[\"Racer\"]}");
    }

    static GridView grid(FragmentActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.gamesgrid);
        }
        return null;
    }

    static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void allGamesByGroupAndTheGamesOfATag() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        // the home screen hears the catalogue and the update check once each
        for (Object owner : new Object[]{OnlineCfgManager.getInstance(), UpdateChecker.getInstance()}) {
            List<WeakReference<?>> heard = ReflectionHelpers.getField(owner, owner instanceof UpdateChecker ? "listeners" : "detailListeners");
            assertEquals(1, heard.stream().filter(r -> r.get() == main).count());
        }
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        GridView games = grid(main, AllGamesFragment.class);
        await(() -> games.getAdapter().getCount() == 2);
        assertEquals("Action", ((TextView) cell(games, 0).findViewById(R.id.group)).getText().toString());
        cell(games, 1).performClick();
        assertEquals("t.game.one", shadowOf(main).getNextStartedActivity().getStringExtra("pkgname"));

        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        GridView tags = grid(main, TagListFragment.class);
        await(() -> tags.getAdapter().getCount() == 2);
        int racer = ((TextView) cell(tags, 0).findViewById(R.id.label)).getText().toString().equals("Racer") ? 0 : 1;
        cell(tags, racer).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        GridView tagged = Robolectric.buildActivity(ActivityOfSpecialTag.class, open).setup().get().findViewById(R.id.gamesgrid);
        assertEquals(1, tagged.getAdapter().getCount());
        assertEquals("t.game.two", tagged.getAdapter().getItem(0));

        // the tags page, its view dropped and made again, hears the catalogue once
        pager.setCurrentItem(0);
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        List<WeakReference<?>> heard = ReflectionHelpers.getField(OnlineCfgManager.getInstance(), "detailListeners");
        assertEquals(1, heard.stream().filter(r -> r.get() instanceof TagListFragment).count());

        // a width stored on another screen (here 900) gives way to the grid's own once laid out
        MmkvPreferences.putInt("fragment_width", 900);
        GridView fresh = Robolectric.buildActivity(ActivityOfSpecialTag.class, open).setup().get().findViewById(R.id.gamesgrid);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fresh.getWidth() / 3, fresh.getChildAt(0).getLayoutParams().width);
    }
}
