package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.hook.R;

/**
 * The detail of a game that is not installed shows the Downloader page, whose button lists the
 * downloads of the game's config; a row opens its address.
 */
@RunWith(PhoneRunner.class)
public class ActivityOfGameDetailTest {
    private static final String P = "mod.loader.armv8a";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    @Test
    public void gameNotInstalledOffersItsDownloads() throws Exception {
        long month = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        server.write(P + "/" + P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + month + ",\"supports\":[{\"pkg\":\"t.game.one\",\"label\":\"One\",\"group\":1,\"time\":"
                + month + ",\"mtime\":" + month + "},{\"pkg\":\"t.game.two\",\"label\":\"Two\",\"group\":1,\"time\":" + month + "}]}");
        server.write(P + "/t.game.one/cfg.json", "{\"pkgname\":\"t.game.one\",\"time\":" + month
                + ",\"downloads\":[{\"host\":\"Mirror A\",\"url\":\"https://example.test/one.apk\"}]}");
        android.app.Activity main = StartApp.launch();
        ActivityOfGameDetail.start2(main, "t.game.one");
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityOfGameDetail activity = Robolectric.buildActivity(ActivityOfGameDetail.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        await(() -> activity.getGameDetail() != null && activity.getGameDetail().urlsInfo != null);
        assertEquals(activity.getString(R.string.game_downloader), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        activity.findViewById(R.id.launchApp).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        TextView first = rows.getAdapter().getView(0, null, rows).findViewById(R.id.title);
        assertEquals("Mirror A", first.getText().toString());
        first.performClick();
        assertEquals("https://example.test/one.apk", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
