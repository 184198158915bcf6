package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.PrefsStore;
import mod.loader.hook.R;

/**
 * Without a key the account line says player; the install toggle is stored; the cache line opens
 * the cleaner.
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
    }
}
