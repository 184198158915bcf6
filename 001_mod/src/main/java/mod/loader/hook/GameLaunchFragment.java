/*
 * Shows a game's launch page inside ActivityOfGameDetail. It takes the game detail, package info,
 * XAPK files and game9 data from the host activity and rebuilds an ordered list of cards in a
 * RecyclerView. It also sets the launch button to one of two modes: import the package through a
 * loader, or launch it. onResume registers the fragment with three singleton listeners and onPause
 * removes it again. In between, their callbacks replace cached data that matches the current game
 * and then rebuild. Rebuilding needs the view and adapter from onCreateView, and it stops early
 * when either the view or the detail is missing.
 */
package mod.loader.hook;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;
import mod.loader.arm.mods.ActiveTracker;
import mod.loader.arm.ui.activities.ActivityOfGameDetail;
import mod.loader.arm.ui.activities.ActivityOfGameLaunch;
import mod.loader.arm.ui.bean.BeanOf9Game;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfVideos;
import mod.loader.arm.ui.bean.utils.XapkFile;
import mod.loader.arm.ui.multitype.ItemTypeAdapter;

public class GameLaunchFragment extends Fragment implements GameInfoLoader.GameListener, OnlineCfgManager.DetailListener, FileScanner.ScanListener  {

    /**
     * Looked up again on every refreshViews call, so it always refers to the current view.
     */
    TextView launchButton;
    BeanOfGameDetail gameDetail;
    BeanOf9Game game9;
    PackageInfo packageInfo;
    List<XapkFile> xapkFiles = new ArrayList<>();
    /**
     * Created in onCreateView only when the host is ActivityOfGameDetail, and used by
     * refreshViews.
     */
    ItemAdapter adapter;

    /**
     * Import loader callbacks: onCreateLoader builds a PackageInfoLoader for the current package
     * name, and the loader's Boolean result decides whether the button switches to launch mode.
     */
    private final LoaderManager.LoaderCallbacks<Boolean> loaderCallbacks = new LoaderManager.LoaderCallbacks<Boolean>() {
        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            return new PackageInfoLoader(getActivity(), gameDetail.getPkgname());
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean res) {
            // The pulse is stopped and the button re-enabled whatever the result. On false the
            // button keeps its import text and listener, so the user can try again.
            launchButton.setAnimation(null);
            launchButton.setEnabled(true);

            if (res) {
                launchButton.setText(R.string.launch_game);
                launchButton.setOnClickListener(this::launchFromClick);
            }

        }

        private void launchFromClick(View v) {
            launchGame();
        }

        @Override
        public void onLoaderReset(Loader loader) {}
    };


    /**
     * Disables the button and pulses its alpha between 1 and 0.3 every 2 seconds, reversing
     * indefinitely until onLoadFinished clears the animation.
     */
    private void startLoading() {
        this.launchButton.setEnabled(false);

        final Animation alphaAnimation = new AlphaAnimation(1, 0.3f);
        alphaAnimation.setDuration(2000);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        this.launchButton.setAnimation(alphaAnimation);

        // restartLoader discards any earlier load for id 144 and starts a new one, so each import
        // click triggers a fresh load. The loader is scoped to the activity's LoaderManager.
        LoaderManager.getInstance(getActivity()).restartLoader(144, null, this.loaderCallbacks);
    }

    /**
     * Does nothing unless the host is ActivityOfGameDetail.
     */
    private void openPromotion(View v) {
        if (getActivity() instanceof ActivityOfGameDetail) {
            ((ActivityOfGameDetail) getActivity()).selectPage(ActivityOfGameDetail.PageID.Promotion);
        }
    }

    private void onImportClick(View v) {
        startLoading();
    }

    private void onLaunchClick(View v) {
        launchGame();
    }

    private void launchGame() {
        // The launch is logged before any stop or launch step runs.
        Analytics.getInstance().logGameLaunch(gameDetail);

        // The app is stopped first only when the package is not shared in the sandbox for
        // MyApp.getSandboxId().
        if (!AltServiceManager.getInstance(getActivity())
                .getPackageManager().isPackageShared(MyApp.getSandboxId(), this.gameDetail.getPkgname())) {
            PackageInstallHelper.stopApp(getActivity(), this.gameDetail.getPkgname());
        }

        // The literal "detail" is passed as the second argument on every launch from this page.
        ActivityOfGameLaunch.launchPackage(this.gameDetail.getPkgname(), "detail");
    }

    /**
     * The arguments bundle is empty, so all game data comes from the host activity.
     */
    public static GameLaunchFragment newInstance() {

        Bundle args = new Bundle();

        GameLaunchFragment fragment = new GameLaunchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshViews() {
        // There is no view before onCreateView or after it is torn down, so nothing can be bound.
        if (this.getView() == null) return;
        // Fields are filled lazily from the host. This requires the host to be
        // ActivityOfGameDetail, because loadFromActivity casts to it.
        if (this.gameDetail == null) {
            loadFromActivity();
        }

        if (this.gameDetail == null) return;

        this.launchButton = this.getView().findViewById(R.id.launchApp);
        // Button mode: a package not shared in the sandbox gets the import text and the loader
        // path. Otherwise a click launches directly.
        if (!AltServiceManager.getInstance(getActivity())
                .getPackageManager().isPackageShared(MyApp.getSandboxId(), this.gameDetail.getPkgname())) {

            launchButton.setText(R.string.launch_game_import);
            launchButton.setOnClickListener(this::onImportClick);
        } else {
            launchButton.setOnClickListener(this::onLaunchClick);
        }

        TextView promotionTv = this.getView().findViewById(R.id.promotion);
        // The promotion text is formatted with the value ActiveTracker.queryBeat returns for this
        // package.
        String promotionStr = this.getString(R.string.launch_game_promotion, ActiveTracker.queryBeat(getActivity(), this.gameDetail.getPkgname()));
        promotionTv.setText(promotionStr);
        promotionTv.setVisibility(View.VISIBLE);

        TextView versionTv = this.getView().findViewById(R.id.version);
        // INVISIBLE is used rather than GONE, so the version line keeps its space when no local
        // package info exists.
        if (this.gameDetail.localPackageInfo != null) {
            Spanned spanned;

            // Four cases. First, empty pkgvername with pkgvercode 0 means no known version.
            // Second, equal codes show the local name and code. Third, a greater local code shows
            // "new"; for example, local 120 against 118. Fourth, anything else shows "old".
            if (TextUtils.isEmpty(this.gameDetail.pkgvername) && this.gameDetail.pkgvercode == 0) {
                spanned = HtmlTextUtils.getHtmlString(R.string.chat_pkg_ver_none);
            } else if (this.gameDetail.localPackageInfo.versionCode == this.gameDetail.pkgvercode) {
                spanned = HtmlTextUtils.getHtmlStringFormatted(R.string.chat_pkg_ver,
                        this.gameDetail.localPackageInfo.versionName, this.gameDetail.localPackageInfo.versionCode);
            } else if (this.gameDetail.localPackageInfo.versionCode > this.gameDetail.pkgvercode) {
                spanned = HtmlTextUtils.getHtmlString(R.string.chat_pkg_ver_new);
            } else {
                spanned = HtmlTextUtils.getHtmlString(R.string.chat_pkg_ver_old);
            }

            versionTv.setText(spanned);
            versionTv.setVisibility(View.VISIBLE);
        } else {
            versionTv.setVisibility(View.INVISIBLE);
        }

        // The list is rebuilt from scratch in a fixed order: app card, tags, newer XAPKs, update
        // notice, suggestions, FAQs, mods, videos, then a trailing spacer.
        items.clear();

        items.add(new AppCardItem(this.gameDetail, this.game9, this.packageInfo));

        // Tags come from game9 only when it carries game data; otherwise they come from the detail
        // bean.
        if (this.game9 == null || this.game9.data == null || this.game9.data.game == null) {
            items.add(new TagsItem(this.gameDetail.tags, this.gameDetail.timeTag, this.gameDetail.publisher));
        } else {
           items.add(new TagsItem(this.game9.getTags(), this.game9.getTimeTag(), this.game9.getPublisher()));
        }

        if (this.xapkFiles != null && this.gameDetail.localPackageInfo != null) {
            for (XapkFile file : this.xapkFiles) {
                // Only files newer than the installed version are listed. For example, with
                // installed code 100 and files 99, 100 and 105, only 105 gets an entry.
                if (file.versionCode <= this.gameDetail.localPackageInfo.versionCode) continue;
                items.add(new XapkEntry(file, this.gameDetail.localPackageInfo.versionName));
            }
        }

        // An update notice is added only when the last version code exceeds pkgvercode. The answer
        // text depends on the mods: a0 when there are no mods, a1 when the first mod targets "*",
        // a3 when any mod targets exactly the last code, and a2 otherwise.
        if (this.gameDetail.updateInfo != null && this.gameDetail.updateInfo.lastVercode > this.gameDetail.pkgvercode) {

            if (this.gameDetail.modsInfo == null || this.gameDetail.modsInfo.size() == 0) {
                items.add(new SettingItem(
                        HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_update_q, this.gameDetail.updateInfo.lastVername, AppFileUtils.formatTimestamp(this.gameDetail.updateInfo.lastUpdate, R.string.app_date_ymd)).toString(),
                        HtmlTextUtils.getHtmlString(R.string.chat_game_update_a0).toString(),
                        null));
            } else if (TextUtils.equals("*", this.gameDetail.modsInfo.get(0).targetvc)) {
                items.add(new SettingItem(
                        HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_update_q, this.gameDetail.updateInfo.lastVername, AppFileUtils.formatTimestamp(this.gameDetail.updateInfo.lastUpdate, R.string.app_date_ymd)).toString(),
                        HtmlTextUtils.getHtmlString(R.string.chat_game_update_a1).toString(),
                        null));
            } else {
                boolean haveUpdate = false;

                // Is there a mod targeting the latest version code?
                for (BeanOfGameDetail.ModInfo modInfo : this.gameDetail.modsInfo) {
                    // targetvc is compared as a string against the decimal form of lastVercode, so
                    // last code 210 matches "210" but not "205". The break stops after the first
                    // match, so at most one notice is added.
                    if (TextUtils.equals(modInfo.targetvc, "" + this.gameDetail.updateInfo.lastVercode)) {
                        haveUpdate = true;
                        items.add(new SettingItem(
                                HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_update_q, this.gameDetail.updateInfo.lastVername, AppFileUtils.formatTimestamp(this.gameDetail.updateInfo.lastUpdate, R.string.app_date_ymd)).toString(),
                                HtmlTextUtils.getHtmlString(R.string.chat_game_update_a3).toString(),
                                null));

                        break;
                    }
                }

                if (!haveUpdate) {
                    items.add(new SettingItem(
                            HtmlTextUtils.getHtmlStringFormatted(R.string.chat_game_update_q, this.gameDetail.updateInfo.lastVername, AppFileUtils.formatTimestamp(this.gameDetail.updateInfo.lastUpdate, R.string.app_date_ymd)).toString(),
                            HtmlTextUtils.getHtmlString(R.string.chat_game_update_a2).toString(),
                            null));
                }

            }
        }

        if (this.gameDetail.hasSuggest()) {
            items.add(new GameDetailHolder(this.gameDetail));
        }

        if (this.gameDetail.faqs != null && this.gameDetail.faqs.size() > 0) {
            // Every FAQ entry shares one icon loaded from packageInfo, so packageInfo must be
            // non-null whenever faqs is non-empty. Entries appear in the map's iteration order.
            Drawable icon = this.packageInfo.applicationInfo.loadIcon(MyApp.getAppContext().getPackageManager());
            for (Map.Entry<String, String> faq : this.gameDetail.faqs.entrySet()) {
                items.add(new SettingItem(faq.getKey(), faq.getValue(), icon));
            }
        }

        // Each mod gets one install card. With no mods but mod_2 set, a single card with null info
        // is added instead.
        if (this.gameDetail.modsInfo != null && this.gameDetail.modsInfo.size() > 0) {
            for (BeanOfGameDetail.ModInfo info : this.gameDetail.modsInfo) {
                items.add(new ModInstallInfo(info, this.gameDetail.getPkgname(), packageInfo));
            }
        } else if (this.gameDetail.mod_2) {
            items.add(new ModInstallInfo(null, this.gameDetail.getPkgname(), packageInfo));
        }

        if (this.gameDetail.videoIDs != null && this.gameDetail.videoIDs.size() > 0) {
            items.add(new VideoListItem(this.gameDetail.videoIDs, false));
        }




        // A 24-unit trailing spacer closes the list and is bound by BlankCardBinder.
        items.add(new IntBox(24));

        // The same items list instance is handed to the adapter on every rebuild.
        this.adapter.setItems(items);
    }


    /**
     * Overwrites all four fields from the host's getters, including a null detail, so refreshViews
     * re-checks the detail afterwards.
     */
    private void loadFromActivity() {

        this.gameDetail = ((ActivityOfGameDetail) getActivity()).getGameDetail();
        this.packageInfo = ((ActivityOfGameDetail) getActivity()).getPackageInfo();
        this.xapkFiles = ((ActivityOfGameDetail) getActivity()).getXapkFiles();
        this.game9 = ((ActivityOfGameDetail) getActivity()).getGame9();
    }

    @Override
    public void onLabelResolved(String pkgName, String label) {}

    @Override
    public void onGameLoaded(BeanOf9Game game) {
        // The update is ignored unless both the incoming and the cached game9 have game data with
        // the same gameId. Only a match replaces game9 and rebuilds.
        if (game == null || game.data == null || game.data.game == null) return;
        if (this.gameDetail == null || this.game9 == null || this.game9.data == null || this.game9.data.game == null) return;
        if (game.data.game.gameId != this.game9.data.game.gameId) return;

        this.game9 = game;
        refreshViews();
    }

    @Override
    public void onFilesChanged(Collection<XapkFile> files) {
        // File events are ignored until a detail is loaded, because the filter needs its package
        // name.
        if (this.gameDetail == null) return;

        // The list is refilled with files whose package name equals the current one. When none
        // match, it stays empty and no rebuild happens here.
        this.xapkFiles.clear();
        for (XapkFile file : files) {
            if (TextUtils.equals(file.getPackageName(), this.gameDetail.pkgname)) {
                this.xapkFiles.add(file);
            }
        }

        if (this.xapkFiles.size() > 0) refreshViews();
    }

    @Override
    public void onProgress(String pkg) {

    }

    @Override
    public void onPackageUpdated(String pkg) {

    }

    @Override
    public void onDetailUpdated(BeanOfGameDetail beanOfGameDetail) {
        // The detail is replaced only when one is already cached and the package names match.
        // Details for other games are ignored.
        if (beanOfGameDetail == null) return;
        if (this.gameDetail != null && TextUtils.equals(beanOfGameDetail.pkgname, this.gameDetail.pkgname)) {
            this.gameDetail = beanOfGameDetail;
            refreshViews();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without a parent.
        View view = View.inflate(getActivity(), R.layout.fragment_game_launch, null);

        // Outside ActivityOfGameDetail the bare view is returned, with no adapter and no listeners
        // attached.
        if (getActivity() instanceof ActivityOfGameDetail == false) return view;

        view.findViewById(R.id.promotion).setOnClickListener(this::openPromotion);

        RecyclerView rv = view.findViewById(R.id.recyclerview);
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setItemAnimator(new DefaultItemAnimator());
        // A fully transparent 4 dp drawable turns the divider into plain spacing between cards.
        ShapeDrawable divider = new ShapeDrawable();
        divider.setIntrinsicHeight(AppFileUtils.dpToPx(4));
        divider.setAlpha(0);
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), RecyclerView.VERTICAL);
        decoration.setDrawable(divider);
        rv.addItemDecoration(decoration);
        adapter = new ItemAdapter();
        rv.setAdapter(adapter);
        return view;
    }

    /**
     * Reused across rebuilds and cleared at the start of each one.
     */
    List<Object> items = new ArrayList<>();

    @Override
    public void onPause() {
        // Unregistering here pairs with registering in onResume, so the three singletons hold no
        // callbacks to a paused fragment.
        OnlineCfgManager.getInstance().removeDetailListener(this);
        GameInfoLoader.getInstance().removeListener(this);
        FileScanner.getInstance().removeListener(this);
        super.onPause();


    }

    @Override
    public void onResume() {
        super.onResume();

        // Data is reloaded and views rebuilt before the listeners are registered. A prune is then
        // requested from the file scanner.
        loadFromActivity();
        refreshViews();
        OnlineCfgManager.getInstance().addDetailListener(this);
        GameInfoLoader.getInstance().addListener(this);
        FileScanner.getInstance().addListener(this);
        FileScanner.getInstance().requestPrune();


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible triggers a rebuild with whatever data is cached.
        if (isVisibleToUser) refreshViews();
    }

    /**
     * Maps each item class to its view binder. Every class that refreshViews adds has a binder
     * registered here.
     */
    private class ItemAdapter extends ItemTypeAdapter {
        public ItemAdapter() {
            registerBinder(AppCardItem.class, new AppCardAdapter(getActivity()));
            registerBinder(IntBox.class, new BlankCardBinder(getActivity()));
            registerBinder(NotificationSpec.class, new WebLinkAdapter(getActivity()));
            registerBinder(InfoItem.class, new InfoViewBinder(getActivity()));
            registerBinder(TagsItem.class, new TagGroupViewBinder(getActivity()));
            registerBinder(XapkEntry.class, new XapkEntryBinder(getActivity()));

            registerBinder(ListEntry.class, new ListEntryBinder(getActivity()));
            registerBinder(SettingItem.class, new SettingItemBinder(getActivity()));

            registerBinder(ModInstallInfo.class, new ModInstallBinder(getActivity()));
            registerBinder(VideoListItem.class, new VideoListBinder(getActivity()));
            registerBinder(GameDetailHolder.class, new GameSuggestViewBinder(getActivity()));
        }
    }

}
