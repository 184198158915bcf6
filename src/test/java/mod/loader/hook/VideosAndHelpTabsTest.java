package mod.loader.hook;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.List;

import mod.loader.arm.CatalogueServer;
import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.arm.ui.fragments.FragmentOfHelps;

/**
 * From the home screen: Videos lists the catalogue's videos and opens one in the browser when no
 * video app is there; the changelog tab shows the cards of assets/faqs/changelog.json.
 */
@RunWith(PhoneRunner.class)
public class VideosAndHelpTabsTest {
    @Rule
    public CatalogueServer server = new CatalogueServer(new File("stubs/catalogue"));

    static RecyclerView list(FragmentActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return f.getView().findViewById(R.id.recyclerview);
        }
        return null;
    }

    static View row(RecyclerView rv, int position) {
        RecyclerView.ViewHolder holder = rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(position));
        rv.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void videosOpenInTheBrowserAndTheChangelogShows() throws Exception {
        FragmentActivity main = (FragmentActivity) StartApp.launch();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView videos = list(main, VideosFragment.class);
        await(() -> videos.getAdapter().getItemCount() == 1);
        View card = row(videos, 0);
        assertEquals("Racer trailer", ((TextView) card.findViewById(R.id.title)).getText().toString());
        ((android.view.ViewGroup) card.findViewById(R.id.answers)).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("https://www.bilibili.com/video/BV0000000000", open.getDataString());

        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView changelog = list(main, FragmentOfHelps.class);
        org.json.JSONArray faqs = new org.json.JSONObject(new String(Files.readAllBytes(new File("001_mod/src/main/assets/faqs/changelog.json").toPath()), "UTF-8")).getJSONArray("faqs");
        assertEquals(faqs.length(), changelog.getAdapter().getItemCount());
        assertEquals(faqs.getJSONObject(0).getString("q"), ((TextView) row(changelog, 0).findViewById(R.id.question)).getText().toString());

        // back on Videos, its view made again hears catalogue syncs once
        pager.setCurrentItem(0, false);
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        List<WeakReference<?>> heard = ReflectionHelpers.getField(OnlineCfgManager.getInstance(), "syncListeners");
        assertEquals(1, heard.stream().filter(r -> r.get() instanceof VideosFragment).count());
    }
}
