package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import mod.loader.hook.CdkKey;
import mod.loader.hook.QrCodeUtils;
import mod.loader.hook.R;

/**
 * The screen shows the device's id; a key QR picked from the gallery is read with zxing and checked:
 * one that is no key is refused with its text, and nothing is kept. (This build ships no public key,
 * so every key reads as unreadable: the other refusals can't be reached.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityOfAuthReqTest {

    @Test
    public void aQrThatIsNoKeyIsRefused() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        ActivityOfAuthReq activity = Robolectric.buildActivity(ActivityOfAuthReq.class).setup().get();
        assertEquals(activity.getString(R.string.app_auth_aid, "0123456789abcdef"), ((TextView) activity.findViewById(R.id.desc)).getText().toString());
        File png = new File(activity.getCacheDir(), "key.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            QrCodeUtils.createQrCode("not-a-key", 320, 320).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.load).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_auth_fail), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.app_auth_fail_1, "not-a-key"), shadowOf(dialog).getMessage().toString());
        assertFalse(CdkKey.isActive());
        assertFalse(new File(activity.getFilesDir(), "cdk.key").exists());
    }
}
