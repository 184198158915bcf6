package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.R;
import modloader.stubs.FileServer;

/**
 * A search by a game's name lists it, and its row opens the game's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfSearchTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private FileServer server;

    @Before
    public void serve() throws Exception {
        server = new FileServer(dir.getRoot(), 0);
        System.setProperty("mod.loader.base", "http://127.0.0.1:" + server.getPort() + "/");
        File f = new File(dir.getRoot(), P + "/" + P + "/cfg.json");
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("{\"pkgname\":\"" + P + "\",\"time\":" + System.currentTimeMillis() + ",\"supports\":["
                + "{\"pkg\":\"t.game.one\",\"label\":\"Dragon Quest\",\"group\":1},"
                + "{\"pkg\":\"t.game.two\",\"label\":\"Space Racer\",\"group\":2}]}").getBytes("UTF-8"));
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
