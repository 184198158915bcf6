package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mod.loader.hook.R;

/**
 * The cleaner lists the app's cache with its size, and the ticked entry is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfCachesTest {

    @Test
    public void cleansTheTickedCache() throws Exception {
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        ActivityOfCaches activity = Robolectric.buildActivity(ActivityOfCaches.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (String.valueOf(list.getAdapter().getItem(i)).contains(activity.getCacheDir().getAbsolutePath())) row = i;
        }
        assertTrue(row >= 0);
        if (!list.isItemChecked(row)) {
            list.performItemClick(null, row, row);
        }
        activity.findViewById(R.id.clean).performClick();
        await(() -> !junk.exists());
        assertFalse(junk.exists());
    }
}
