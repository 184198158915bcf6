package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mod.loader.hook.PrefsStore;
import mod.loader.hook.R;

/**
 * Choosing a mirror stores it where the URL builder reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfNetworkTest {

    @Test
    public void choosingAMirrorStoresIt() {
        ActivityOfNetwork activity = Robolectric.buildActivity(ActivityOfNetwork.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) activity.findViewById(R.id.mirror_3)).performClick();
        assertEquals(3, PrefsStore.getInt("gitproxy", 0));
    }
}
