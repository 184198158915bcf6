package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static mod.loader.arm.ui.activities.ActivityOfAddOrInstallGameTest.list;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import mod.loader.arm.ui.bean.utils.XapkFile;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;
import mod.loader.hook.R;

/** The title's full storage scan finds an .xapk deep in a folder the quick scan leaves alone. */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfAddOrInstallGameScanTest {
    @Test
    public void fullScanFindsADeepArchive() throws Exception {
        File deep = new File(Environment.getExternalStorageDirectory(), "games/old/backup");
        deep.mkdirs();
        File xapk = ActivityOfInstallerTest.xapk(deep);
        ActivityOfAddOrInstallGame activity = Robolectric.buildActivity(ActivityOfAddOrInstallGame.class).setup().get();
        RecyclerView files = list(activity.getSupportFragmentManager().getFragments().get(0).getView());

        activity.findViewById(R.id.bt_action_in_title).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> files.getAdapter().getItemCount() == 1);
        assertEquals(xapk.getAbsolutePath(), ((XapkFile) ((ItemTypeAdapter) files.getAdapter()).getItems().get(0)).getAbsolutePath());
    }
}
