package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mod.loader.hook.R;

/**
 * The local files page lists an .xapk found in Downloads; its row opens the installer for it.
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
}
