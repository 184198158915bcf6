package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mod.loader.arm.ui.bean.BeanOfPromo;
import mod.loader.hook.R;

/**
 * The promoted games show one tab per promo tag with its game cards; a card opens its game.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfPromGamesTest {

    @Test
    public void promoTagsShowTheirGames() {
        BeanOfPromo.save(new com.google.gson.Gson().fromJson("{\"desc\":\"Picks\",\"ts\":5,\"tags\":["
                + "{\"title\":\"New\",\"items\":[{\"pkg\":\"t.game.one\",\"desc\":\"One\"},{\"pkg\":\"t.game.two\",\"desc\":\"Two\"}]},"
                + "{\"title\":\"Old\",\"items\":[{\"pkg\":\"t.game.three\",\"desc\":\"Three\"}]}]}", BeanOfPromo.class));
        ActivityOfPromGames activity = Robolectric.buildActivity(ActivityOfPromGames.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        RecyclerView cards = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 4000);
        assertEquals(2, cards.getChildCount());
        cards.getChildAt(1).findViewById(R.id.container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("t.game.two", next.getStringExtra("pkgname"));
    }
}
