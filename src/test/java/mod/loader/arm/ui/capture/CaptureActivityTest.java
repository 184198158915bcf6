package mod.loader.arm.ui.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import mod.loader.hook.QrCodeUtils;

/**
 * The scanner screen hands a camera frame to its controller; the QR in it is decoded with zxing and
 * handed back to the caller as the result, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {

    @Test
    public void aFrameWithAQrIsHandedBack() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertTrue(CaptureActivity.getCaptureManager(activity).onPreviewFrame(QrCodeUtils.createQrCode("hello|42", 320, 320)));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("hello|42", shadowOf(activity).getResultIntent().getStringExtra(CaptureActivity.RESULT_EXTRA));
    }
}
