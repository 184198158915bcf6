package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mod.loader.hook.R;

/**
 * The local files page lists an .xapk found in Downloads; its row opens the installer for it. The
 * help page shows installer.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfAddOrInstallGameTest {

    static RecyclerView list(View page) {
        return page.findViewById(R.id.recyclerview);
    }

    @Test
    public void localFileOpensTheInstaller() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File xapk = ActivityOfInstallerTest.xapk(downloads);
        ActivityOfAddOrInstallGame activity = Robolectric.buildActivity(ActivityOfAddOrInstallGame.class).setup().get();
        RecyclerView files = list(activity.getSupportFragmentManager().getFragments().get(0).getView());
        await(() -> files.getAdapter().getItemCount() == 1);
        files.measure(0, 0);
        files.layout(0, 0, 1000, 2000);
        View row = ((ViewGroup) files.getChildAt(0).findViewById(R.id.answers)).getChildAt(0);
        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOfInstaller.class.getName(), next.getComponent().getClassName());
        assertEquals(xapk.getAbsolutePath(), next.getStringExtra("file"));
    }

    @Test
    public void helpPageShowsTheInstallerQuestions() {
        ActivityOfAddOrInstallGame activity = Robolectric.buildActivity(ActivityOfAddOrInstallGame.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = list(activity.getSupportFragmentManager().getFragments().get(2).getView());
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        assertEquals("如何安装游戏？", ((TextView) list.getChildAt(0).findViewById(R.id.question)).getText().toString());
    }
}
