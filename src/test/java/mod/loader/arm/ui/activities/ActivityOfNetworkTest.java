package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import mod.loader.arm.CatalogueServer;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.PrefsStore;
import mod.loader.hook.R;

/**
 * Choosing a mirror stores it where the URL builder reads it; "check" times mirrors 1 to 9 against
 * the stand-in server; the help page shows network.json.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfNetworkTest {
    @Rule
    public CatalogueServer server = new CatalogueServer(new File("stubs/catalogue"));

    @Test
    public void choosingAMirrorStoresIt() {
        ActivityOfNetwork activity = Robolectric.buildActivity(ActivityOfNetwork.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioButton) activity.findViewById(R.id.mirror_3)).performClick();
        assertEquals(3, PrefsStore.getInt("gitproxy", 0));
    }

    @Test
    public void helpPageShowsTheNetworkQuestions() {
        ActivityOfNetwork activity = Robolectric.buildActivity(ActivityOfNetwork.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        assertEquals("无法获取配置？", ((TextView) list.getChildAt(0).findViewById(R.id.question)).getText().toString());
    }

    @Test
    public void checkTimesMirrorsOneToNine() throws Exception {
        ActivityOfNetwork activity = Robolectric.buildActivity(ActivityOfNetwork.class).setup().get();
        View check = activity.findViewById(R.id.check);
        check.performClick();
        await(check::isEnabled);
        String prefix = HtmlTextUtils.toSpanned(activity.getString(R.string.app_github_success, 9, "")).toString();
        assertTrue(((TextView) activity.findViewById(R.id.mirror_9)).getText().toString().startsWith(prefix));
    }
}
