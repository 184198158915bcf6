package mod.loader.arm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import mod.loader.arm.ui.activities.MainActivity;
import mod.loader.hook.R;

@RunWith(PhoneRunner.class)
public class StartPathTest {
    @Test
    public void splashHandsOnToTheHomeTabsAndTheBackgroundInitIsReady() throws Exception {
        Activity shown = StartApp.launch();
        assertEquals(MainActivity.class, shown.getClass());
        assertEquals(5, ((ViewPager) shown.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(MyApp.getReadyCondition((MyApp) RuntimeEnvironment.getApplication()).block(20000));
        // the first-run pages stored the user's accept
        assertTrue(mod.loader.hook.MmkvPreferences.getLong("splash") > 1781339837942L);
    }
}
