package mod.loader.arm.ui.activities;

import static mod.loader.arm.PhoneRunner.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mod.loader.arm.PhoneRunner;
import mod.loader.arm.StartApp;
import mod.loader.arm.mods.ActiveTracker;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;
import mod.loader.hook.FaqFragment;
import mod.loader.hook.GameLaunchFragment;
import mod.loader.hook.GameDetailHolder;
import mod.loader.hook.GmsItem;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.ModInstallInfo;
import mod.loader.hook.GamePromotionFragment;
import mod.loader.hook.PromotionItem;
import mod.loader.hook.R;
import mod.loader.hook.SettingItem;
import mod.loader.hook.GameSettingsFragment;
import mod.loader.hook.TagsItem;
import mod.loader.hook.VideoListItem;
import mod.loader.hook.XapkEntry;
import mod.loader.arm.CatalogueServer;

/**
 * The detail of an installed game, on the catalogue's config: its Promotion page (whose share
 * button opens share-for-AP), Launcher (a tag card opens the games of the tag), Settings and FAQ pages.
 */
@RunWith(PhoneRunner.class)
public class GameDetailPagesTest {
    private static final String P = "mod.loader.armv8a";
    private static final String GAME = "t.game.one";
    @Rule
    public CatalogueServer server = new CatalogueServer();

    private void write(String path, String json) throws Exception {
        server.write(P + "/" + path, json);
    }

    @Before
    public void serve() throws Exception {
        long month = System.currentTimeMillis() - 30L * 24 * 3600 * 1000;
        write(P + "/cfg.json", "{\"pkgname\":\"" + P + "\",\"time\":" + month + ",\"supports\":[{\"pkg\":\"" + GAME + "\",\"label\":\"One\",\"group\":1,\"time\":"
                + month + ",\"mtime\":" + month + "},{\"pkg\":\"t.game.two\",\"label\":\"Two\",\"group\":1,\"time\":" + month + ",\"mtime\":" + month + "}],\"promotions\":[{\"pkg\":\"t.game.two\",\"title\":\"Play Two\",\"gid\":5,\"cid\":2}]}");
        write(GAME + "/cfg.json", "{\"pkgname\":\"" + GAME + "\",\"time\":" + month + ",\"tags\":[\"Puzzle\"],\"source\":1,\"update\":{\"vercode\":2,\"vername\":\"2.0\"},\"faqs\":{\"Why?\":\"Because.\"},"
                + "\"mods\":[{\"name\":\"Mod one\",\"pkgname\":\"" + GAME + "\",\"targetvc\":\"*\",\"vercode\":1}]}");
        write(P + "/videos/cfg.json", "{\"time\":" + month + ",\"ids\":[{\"pkg1\":\"" + GAME + "\",\"title\":\"Trailer\",\"bid\":\"BV1\"}]}");
        write("t.game.two/cfg.json", "{\"pkgname\":\"t.game.two\",\"time\":" + month + ",\"tags\":[\"Puzzle\"]}");
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.versionCode = 1;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
    }

    static RecyclerView shown;

    static List<?> items(ActivityOfGameDetail activity, ViewPager pager, Class<?> page) {
        // from the page showing, so that a page's own loader isn't restarted by leaving it
        for (int k = 0, count = pager.getAdapter().getCount(); k < count; k++) {
            if (k > 0) pager.setCurrentItem((pager.getCurrentItem() + 1) % count);
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (page.isInstance(f) && f.getView() != null) {
                    RecyclerView rv = shown = f.getView().findViewById(R.id.recyclerview);
                    // each card is drawn by its binder
                    for (int n = 0; n < rv.getAdapter().getItemCount(); n++) {
                        rv.getAdapter().bindViewHolder(rv.getAdapter().createViewHolder(rv, rv.getAdapter().getItemViewType(n)), n);
                    }
                    return ((ItemTypeAdapter) rv.getAdapter()).getItems();
                }
            }
        }
        return null;
    }

    static boolean has(List<?> items, Class<?> type) {
        return items != null && items.stream().anyMatch(type::isInstance);
    }

    @Test
    public void installedGameShowsItsPages() throws Exception {
        android.app.Activity main = StartApp.launch();
        // a newer archive of the game in Downloads
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(downloads, "one.xapk")))) {
            zip.putNextEntry(new ZipEntry("manifest.json"));
            zip.write(("{\"package_name\":\"" + GAME + "\",\"name\":\"One\",\"version_code\":2,\"version_name\":\"2.0\"}").getBytes("UTF-8"));
        }
        ActivityOfGameDetail.start2(main, GAME);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityOfGameDetail activity = Robolectric.buildActivity(ActivityOfGameDetail.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4
                && activity.getGameDetail().modsInfo != null && activity.getGameDetail().videoIDs != null
                && !activity.getXapkFiles().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        List<?> promotions = items(activity, pager, GamePromotionFragment.class);
        assertEquals("Play Two", ((PromotionItem) promotions.get(0)).promotion.title);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof GamePromotionFragment) f.getView().findViewById(R.id.share).performClick();
        }
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityOfGameShare.class.getName(), share.getComponent().getClassName());
        assertEquals(GAME, share.getStringExtra("pkg"));

        // a promoted game not installed opens its detail with its 9game ids
        RecyclerView.ViewHolder promo = shown.getAdapter().createViewHolder(shown, shown.getAdapter().getItemViewType(0));
        shown.getAdapter().bindViewHolder(promo, 0);
        promo.itemView.findViewById(R.id.buttonPanel).performClick();
        Intent two = shadowOf(activity).getNextStartedActivity();
        assertEquals("t.game.two", two.getStringExtra("pkgname"));
        assertEquals(5L, two.getLongExtra("9id", 0));
        assertEquals(2, two.getIntExtra("9cmid", 0));

        List<?> cards = items(activity, pager, GameLaunchFragment.class);
        TagsItem tags = (TagsItem) cards.stream().filter(TagsItem.class::isInstance).findFirst().get();
        assertEquals("Puzzle", tags.tags.get(0));
        // a tag of two games opens their grid
        await(() -> OnlineCfgManager.getInstance().searchPackages("Puzzle").size() == 2);
        RecyclerView.ViewHolder card = shown.getAdapter().createViewHolder(shown, shown.getAdapter().getItemViewType(cards.indexOf(tags)));
        shown.getAdapter().bindViewHolder(card, cards.indexOf(tags));
        ((ViewGroup) card.itemView.findViewById(R.id.answers)).getChildAt(0).performClick();
        ActivityOfTags tagged = Robolectric.buildActivity(ActivityOfTags.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((GridView) tagged.findViewById(R.id.gamesgrid)).getAdapter().getCount());
        assertTrue(has(cards, XapkEntry.class) && has(cards, GameDetailHolder.class) && has(cards, ModInstallInfo.class)
                && has(cards, VideoListItem.class));
        // the update Q&A: a mod for any version ("*") serves the new version
        assertTrue(cards.stream().anyMatch(c -> c instanceof SettingItem
                && ((SettingItem) c).answer.equals(HtmlTextUtils.getHtmlString(R.string.chat_game_update_a1).toString())));
        assertEquals(activity.getString(R.string.launch_game_promotion, ActiveTracker.queryBeat(activity, GAME)),
                ((TextView) activity.findViewById(R.id.promotion)).getText().toString());

        activity.selectPage(ActivityOfGameDetail.PageID.Setting);
        await(() -> has(items(activity, pager, GameSettingsFragment.class), GmsItem.class));

        List<?> faqs = items(activity, pager, FaqFragment.class);
        assertEquals("Why?", ((SettingItem) faqs.get(0)).question);
    }
}
