package mod.loader.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.arm.ui.activities.ActivityOfSpecialTag;
import modloader.stubs.FileServer;

/**
 * From the home screen: All games lists the catalogue by group and opens a game; Tags lists the
 * games' tags and opens the games of one.
 */
@RunWith(PhoneRunner.class)
public class CatalogueTabsTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private FileServer server;

    private void write(String path, String json) throws Exception {
        File f = new File(dir.getRoot(), P + "/" + path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), json.getBytes("UTF-8"));
    }

    @Before
    public void serve() throws Exception {
        server = new FileServer(dir.getRoot(), 0);
        System.setProperty("mod.loader.base", "http://127.0.0.1:" + server.getPort() + "/");
        long month = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        write(P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + month + ",\"groups\":{\"1\":\"Calm\",\"2\":\"Action\"},\"supports\":["
                + "{\"pkg\":\"t.game.one\",\"label\":\"One\",\"group\":1,\"time\":" + month + ",\"mtime\":" + month + "},"
                + "{\"pkg\":\"t.game.two\",\"label\":\"Two\",\"group\":2,\"time\":" + month + ",\"mtime\":" + month + "}]}");
        write("t.game.one/cfg.json", "{\"pkgname\":\"t.game.one\",\"time\":" + month + ",\"tags\":[\"Puzzle\"]}");
        write("t.game.two/cfg.json", "{\"pkgname\":\"t.game.two\",\"time\":" + month + ",\"tags\":[\"Racer\"]}");
    }

    @After
    public void stop() {
        System.clearProperty("mod.loader.base");
        server.stop();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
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
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        GridView games = grid(main, GameGridFragment2.class);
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
    }
}
