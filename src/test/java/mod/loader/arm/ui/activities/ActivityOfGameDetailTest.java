package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import mod.loader.hook.R;

/**
 * The detail of a game that is not installed shows the Downloader page, whose button lists where
 * to get it; a download the system completes while the detail is open is picked up as the game's file.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfGameDetailTest {

    @Test
    public void gameNotInstalledOffersItsDownloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityOfGameDetail.class).putExtra("pkgname", "t.game.one");
        ActivityOfGameDetail activity = Robolectric.buildActivity(ActivityOfGameDetail.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 2);
        assertEquals(activity.getString(R.string.game_downloader), pager.getAdapter().getPageTitle(pager.getCurrentItem()).toString());
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.launchApp).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        assertNotNull(rows);
        assertEquals(true, rows.getAdapter().getCount() >= 1);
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
