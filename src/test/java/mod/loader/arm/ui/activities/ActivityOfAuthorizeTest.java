package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import mod.loader.hook.CdkKey;
import mod.loader.hook.R;

/**
 * This build is no key issuer: Settings hides the entry to the issuer, and the issuer screen, if
 * opened anyway, makes no key (no QR, no key text) and says why.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfAuthorizeTest {

    @Test
    public void theIssuerStaysClosed() {
        ActivityOfSettings settings = Robolectric.buildActivity(ActivityOfSettings.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, settings.findViewById(R.id.app_auth).getVisibility());

        ActivityOfAuthorize activity = Robolectric.buildActivity(ActivityOfAuthorize.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.qr).getBackground());
        assertEquals("", ((TextView) activity.findViewById(R.id.result)).getText().toString());
        assertEquals(activity.getString(R.string.app_auth_error, "no signing key in this build"), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.line1)).getText().toString());
        assertEquals(false, CdkKey.isActive());
    }
}
