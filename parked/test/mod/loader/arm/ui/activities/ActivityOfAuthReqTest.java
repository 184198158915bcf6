package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import mod.loader.hook.QrCodeUtils;
import mod.loader.hook.R;

/**
 * A key QR picked from the gallery is read with zxing and checked; one that is no key is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityOfAuthReqTest {

    @Test
    public void aQrThatIsNoKeyIsRefused() throws Exception {
        ActivityOfAuthReq activity = Robolectric.buildActivity(ActivityOfAuthReq.class).setup().get();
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
    }
}
