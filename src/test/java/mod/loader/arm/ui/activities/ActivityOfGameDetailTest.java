package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import mod.loader.hook.R;

/**
 * The detail of a game that is not installed shows the Downloader page, whose button lists where
 * to get it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfGameDetailTest {

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 20000; !done.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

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
}
