package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import mod.loader.arm.PhoneRunner;
import mod.loader.hook.MmkvPreferences;
import mod.loader.hook.R;

/** Home: back goes to My Games, then asks before quitting (the search button: ActivityOfSearchTest). */
@RunWith(PhoneRunner.class)
public class MainActivityTest {
    @Test
    public void backGoesToMyGamesThenAsksBeforeQuitting() {
        MmkvPreferences.putInt("gitproxy", 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.app_quit_verify), ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.line1)).getText().toString());
        assertFalse(main.isFinishing());
    }
}
