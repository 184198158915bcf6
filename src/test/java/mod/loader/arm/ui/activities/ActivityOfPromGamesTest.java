package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.R;

/**
 * The home screen's promo banner opens the promoted games of the catalogue: one tab per promo tag
 * with its game cards; a card opens its game.
 */
@RunWith(PhoneRunner.class)
public class ActivityOfPromGamesTest {
    @Rule
    public CatalogueServer server = new CatalogueServer(new File("stubs/catalogue"));

    @Test
    public void bannerOpensThePromoTagsAndTheirGames() throws Exception {
        Activity main = StartApp.launch();
        View banner = main.findViewById(R.id.promEntry);
        await(() -> banner.getVisibility() == View.VISIBLE);
        // the refreshes that the start queued rewrite the promo file: the user taps once they are done
        CountDownLatch refreshed = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(OnlineCfgManager.getInstance(), "handler")).post(refreshed::countDown);
        assertTrue(refreshed.await(20, TimeUnit.SECONDS));
        main.findViewById(R.id.promotion).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityOfPromGames.class.getName(), open.getComponent().getClassName());
        ActivityOfPromGames activity = Robolectric.buildActivity(ActivityOfPromGames.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("Featured", pager.getAdapter().getPageTitle(0).toString());
        RecyclerView cards = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.recyclerview);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        cards.layout(0, 0, 1000, 4000);
        assertEquals(1, cards.getChildCount());
        cards.getChildAt(0).findViewById(R.id.container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.puzzle", next.getStringExtra("pkgname"));
    }
}
