package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.PrefsStore;
import mod.loader.hook.R;

/**
 * The version line shows 2.5.3; without a key the account line says player; the install toggle is
 * stored; the cache and mirror lines open the cleaner and the mirror choice; sharing the client copies the app's APK to Downloads and hands it to the share
 * chooser through the app's FileProvider.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfSettingsTest {

    @Test
    public void settingsShowAccountAndStoreToggles() {
        ActivityOfSettings activity = Robolectric.buildActivity(ActivityOfSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HtmlTextUtils.getHtmlString(R.string.chat_is_player).toString(),
                ((TextView) activity.findViewById(R.id.account)).getText().toString());
        ((CheckBox) activity.findViewById(R.id.force_install)).performClick();
        assertTrue(PrefsStore.getBoolean("force_install", false));
        activity.findViewById(R.id.cache).performClick();
        assertEquals(ActivityOfCaches.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.github_proxy).performClick();
        assertEquals(ActivityOfNetwork.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(((TextView) activity.findViewById(R.id.version)).getText().toString().contains("2.5.3"));
    }

    @Test
    public void shareClientHandsItsApkToTheChooser() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File own = new File(RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir);
        // the phone's share chooser
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(new ComponentName("android", "Chooser"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(new ComponentName("android", "Chooser"), new IntentFilter(Intent.ACTION_CHOOSER));
        ActivityOfSettings activity = Robolectric.buildActivity(ActivityOfSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.share_client).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        String name = activity.getString(R.string.app_name) + "(" + activity.getString(R.string.app_desc) + ")_2.5.3.apk";
        assertEquals("content://mod.loader.armv8a.MyFileProvider/external/Download/" + Uri.encode(name), stream.toString());
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertArrayEquals(Files.readAllBytes(own.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
