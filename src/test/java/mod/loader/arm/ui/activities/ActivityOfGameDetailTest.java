package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.arm.services.PlayStoreScraperService;
import mod.loader.hook.ScraperJsBridge;
import mod.loader.hook.R;

/**
 * The detail of a game that is not installed shows the Downloader page, whose button lists the
 * downloads of the game's config; a row opens its address. The store-page scrape reports the
 * page's info (the page itself can't load here). A download the system completes while the detail
 * is open is picked up as the game's file.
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

        // the store-page scrape: this build gives the title no tap; started as startScrape does it,
        // the service loads the page, whose script reports through the bridge into the info dialog
        assertFalse(activity.findViewById(R.id.title).hasOnClickListeners());
        Intent scrape = new Intent(activity, PlayStoreScraperService.class).putExtra("package_name", "t.game.one")
                .putExtra("result_receiver", activity.scraperReceiver);
        PlayStoreScraperService service = Robolectric.buildService(PlayStoreScraperService.class, scrape).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView page = ReflectionHelpers.getField(service, "webView");
        assertEquals("https://apkpure.com/cn/t.game.one", shadowOf(page).getLastLoadedUrl());
        ((ScraperJsBridge) shadowOf(page).getJavascriptInterface("Android")).onData("{\"name\":\"One HD\",\"version\":\"2.0\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("One HD", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.app_name)).getText().toString());
    }

    @Test
    public void completedDownloadIsPickedUp() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOfGameDetail.class).putExtra("pkgname", "com.example.game");
        ActivityOfGameDetail activity = Robolectric.buildActivity(ActivityOfGameDetail.class, intent).setup().get();
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File xapk = ActivityOfInstallerTest.xapk(downloads);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        await(() -> activity.xapkFiles.size() == 1);
        assertEquals(xapk.getAbsolutePath(), activity.xapkFiles.get(0).getAbsolutePath());
    }
}
