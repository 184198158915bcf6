/*
 * Shows the detail screen for one game package, named by the package name in the launching Intent
 * plus an optional game id and cmid. Each resume restarts a loader that builds a BeanOfGameDetail.
 * When it finishes, the activity rebuilds its tab pages based on whether the package is installed
 * and whether FAQs exist, then asks OnlineCfgManager and GameInfoLoader for fresher data.
 * Callbacks from those two singletons and from FileScanner are filtered to this package; they
 * trigger another reload, close the screen, or refresh the matching XAPK files that hosted
 * fragments read through the public getters. Listeners are registered in onCreate and removed in
 * onDestroy, and debug or test builds add a manual refresh button and an optional scrape action on
 * the title.
 */
package mod.loader.arm.ui.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import mod.loader.arm.services.PlayStoreScraperService;
import mod.loader.arm.services.ScraperResultReceiver;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.bean.BeanOf9Game;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.utils.XapkFile;
import mod.loader.hook.R;
import mod.loader.hook.GameDetailLoader;
import mod.loader.hook.DownloaderFragment;
import mod.loader.hook.FileScanner;
import mod.loader.hook.FaqFragment;
import mod.loader.hook.AppInfoDialog;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.GameInfoLoader;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.GameLaunchFragment;
import mod.loader.hook.TabFragmentAdapter;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.GameSettingsFragment;
import mod.loader.hook.ScrapedAppInfo;
import mod.loader.hook.GamePromotionFragment;
import mod.loader.hook.CustomToast;
import mod.loader.hook.BuildInfo;

/**
 * Implements three listener interfaces so the loader and scanner singletons can push updates here;
 * hosted fragments read the shared state back through the getters below.
 */
public class ActivityOfGameDetail extends BaseActivity implements GameInfoLoader.GameListener, OnlineCfgManager.DetailListener, FileScanner.ScanListener {

    /**
     * The package this screen is about; every listener callback compares its argument against it
     * and ignores other packages.
     */
    private String pkgName;
    /**
     * Is 0 when the Intent carries no "9id" extra, as with start2.
     */
    private long game9Id;
    private int cmid;
    private ViewPager viewPager;
    private BeanOfGameDetail gameDetail;
    /**
     * Null when the loaded detail has no local package info; updateViews uses this to choose
     * between the installed and not-installed tab layouts.
     */
    public PackageInfo packageInfo;
    public String packageSignature;
    private TextView tipView;
    /**
     * Cleared and refilled in place by onFilesChanged, so holders of this same list object see
     * each new scan result.
     */
    public List<XapkFile> xapkFiles = new ArrayList<XapkFile>();
    private long beats;
    private BeanOf9Game game9;

    /**
     * The extra keys "pkgname", "9id" and "9cmid" must match the ones read in onCreate.
     */
    public static void startWithIds(Activity context, String pkgname, long gameid, int cmid) {
        Intent intent = new Intent(context, ActivityOfGameDetail.class);
        intent.putExtra("pkgname", pkgname);
        intent.putExtra("9id", gameid);
        intent.putExtra("9cmid", cmid);
        context.startActivity(intent);
    }

    /**
     * Passes only the package name, so onCreate falls back to game id 0 and to the cmid from
     * OnlineCfgManager.
     */
    public static void start2(Activity context, String pkgname) {
        Intent intent = new Intent(context, ActivityOfGameDetail.class);
        intent.putExtra("pkgname", pkgname);
        context.startActivity(intent);
    }

    public BeanOf9Game getGame9() {
        return game9;
    }

    public BeanOfGameDetail getGameDetail() {
        return gameDetail;
    }

    public List<XapkFile> getXapkFiles() {
        return xapkFiles;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPackageSignature() {
        return packageSignature;
    }

    private final LoaderManager.LoaderCallbacks<BeanOfGameDetail> loaderCallbacks = new LoaderManager.LoaderCallbacks<BeanOfGameDetail>() {

        @Override
        public Loader<BeanOfGameDetail> onCreateLoader(int i, Bundle bundle) {
            // The loader captures pkgName when it is created, so onCreate must set pkgName before
            // the first reload runs from onResume.
            return new GameDetailLoader(ActivityOfGameDetail.this, pkgName);
        }

        @Override
        public void onLoadFinished(Loader<BeanOfGameDetail> loader, BeanOfGameDetail data) {
            // Hidden before the null check so that a failed load does not leave the spinner
            // showing.
            setLoadingVisible(false);
            if (data == null) {
                return;
            }
            // These fields must be set before updateViews, which reads packageInfo and gameDetail
            // to choose the pages.
            packageInfo = data.localPackageInfo;
            packageSignature = data.localPackageSignature;
            beats = data.beats;
            gameDetail = data;
            updateViews(data);
            // For a temporary detail of a supported package, the spinner is shown again and stays
            // until onDetailUpdated either hides it on null or reloads.
            if (data.isTmp && OnlineCfgManager.getInstance().isSupported(pkgName)) {
                setLoadingVisible(true);
            }
            // Each finished load queues an online config request and a game info load; a matching
            // onDetailUpdated from the first one leads back to reload.
            OnlineCfgManager.getInstance().enqueuePending(pkgName);
            GameInfoLoader.getInstance().sendLoadFirst(game9Id, cmid);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    public void reload() {
        this.setLoadingVisible(true);
        // Loader id 109 is used only here; restartLoader drops any load already running under that
        // id, so overlapping calls from resume, refresh and listeners keep only the newest.
        LoaderManager.getInstance(this).restartLoader(109, null, loaderCallbacks);
    }

    public void selectPage(PageID pageID) {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        if (adapter instanceof TabFragmentAdapter) {
            // Maps the enum ordinal to a tab position; nothing happens if the page is not present,
            // for example Promotion when the package is not installed.
            int pageIndex = ((TabFragmentAdapter) adapter).getPositionForId(pageID.ordinal());
            if (pageIndex != -1) {
                viewPager.setCurrentItem(pageIndex);
            }
        }
    }

    @Override
    public void onProgress(String name) {
    }

    @Override
    public void onLabelResolved(String name, String label) {
        if (!TextUtils.equals(this.pkgName, name)) {
            return;
        }
        // Only shows the spinner; the next onLoadFinished hides it.
        setLoadingVisible(true);
    }

    @Override
    public void onGameLoaded(BeanOf9Game data) {
        if (data == null || data.data == null
                || data.data.game == null) {
            return;
        }
        // Ignores results for other games; after start2 the id is 0, so only a result whose game
        // id is 0 is kept.
        if (data.data.game.gameId != game9Id) {
            return;
        }
        game9 = data;
    }

    @Override
    public void onBackPressed() {
        // Go back to the main page first; with a promotion page present it sits at index 1
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            int toFragmentIndex = 0;
            // Four pages appear only in the installed layout (Promotion, Main, Setting, Help); the
            // not-installed layout has two or three, with Main at 0. Once the pager is already on
            // Main, back falls through to super.
            if (adapter.getCount() > 3) {
                toFragmentIndex = 1;
            }
            if (viewPager.getCurrentItem() != toFragmentIndex) {
                viewPager.setCurrentItem(toFragmentIndex);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_detail);
        viewPager = findViewById(R.id.viewpager);
        pkgName = getIntent().getStringExtra("pkgname");
        // When the extra is missing, falls back to the cmid that OnlineCfgManager currently holds.
        cmid = getIntent().getIntExtra("9cmid", OnlineCfgManager.getInstance().getCmid());
        game9Id = getIntent().getLongExtra("9id", 0);
        // Loads the locally stored game info up front, so getGame9 can return a value before
        // GameInfoLoader answers.
        game9 = BeanOf9Game.load(game9Id);
        setTitleAndBack(GameInfoLoader.getInstance().getGameName(pkgName, game9Id), true);
        if (BuildInfo.isDebugBuild() || BuildInfo.isTestBuild()) {
            findViewById(R.id.bt_action_in_title).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_action_in_title).setBackgroundResource(R.drawable.ic_refresh);
            findViewById(R.id.bt_action_in_title).setOnClickListener(this::onRefreshClick);
            if (BuildInfo.isScraperEnabled()) {
                findViewById(R.id.title).setOnClickListener(this::onScrapeClick);
            }
        }
        tipView = findViewById(R.id.tip);
        PagerTabStrip strip = findViewById(R.id.tab);
        strip.setTextColor(getColor(R.color.Velvet_Morning));
        strip.setDrawFullUnderline(true);
        strip.setTabIndicatorColor(0xff888888);
        GameInfoLoader.getInstance().addListener(this);
        OnlineCfgManager.getInstance().addDetailListener(this);
        FileScanner.getInstance().addListener(this);
        // Requests a scan so that onFilesChanged fills xapkFiles; onDownloadComplete passes true
        // instead.
        FileScanner.getInstance().requestRescan(false);
    }

    @Override
    protected void onDestroy() {
        GameInfoLoader.getInstance().removeListener(this);
        OnlineCfgManager.getInstance().removeDetailListener(this);
        FileScanner.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the tabs pick up install state changes made while the screen
        // was hidden.
        reload();
    }

    @Override
    public void onDownloadComplete(Uri uri) {
        super.onDownloadComplete(uri);
        FileScanner.getInstance().requestRescan(true);
    }

    @Override
    public void onDetailUpdated(BeanOfGameDetail data) {
        if (data == null) {
            // A null update only ends the spinner wait started in onLoadFinished.
            setLoadingVisible(false);
            return;
        }
        if (!TextUtils.equals(data.pkgname, this.pkgName)) {
            return;
        }
        reload();
    }

    /**
     * Rebuilds every page on each load and then restores the page the user was on, using its id.
     */
    private void updateViews(BeanOfGameDetail data) {
        if (data == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        TabFragmentAdapter mAdapter = null;
        int target = -1;
        if (adapter instanceof TabFragmentAdapter) {
            mAdapter = (TabFragmentAdapter) adapter;
            // Stores the page id rather than the position, because positions shift when Promotion
            // is added or removed.
            target = mAdapter.getIdForPosition(viewPager.getCurrentItem());
            // Clears the pages and notifies the pager before re-adding, so it drops the old
            // fragments.
            mAdapter.clearPages();
            mAdapter.notifyDataSetChanged();
        }
        TextView title = findViewById(R.id.title);
        title.setText(GameInfoLoader.getInstance().getGameName(pkgName, game9Id));
        if (mAdapter == null) {
            mAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        }
        if (packageInfo != null) {
            mAdapter.addPageWithId(PageID.Promotion.ordinal(), getString(R.string.game_active), GamePromotionFragment.newInstance());
            mAdapter.addPageWithId(PageID.Main.ordinal(), getString(R.string.game_launcher), GameLaunchFragment.newInstance());
        } else {
            mAdapter.addPageWithId(PageID.Main.ordinal(), getString(R.string.game_downloader), DownloaderFragment.newInstance());
        }
        mAdapter.addPageWithId(PageID.Setting.ordinal(), getString(R.string.game_settings), GameSettingsFragment.newInstance());
        // When installed, the FAQ tab is always added; otherwise it is added only when the loaded
        // detail has at least one FAQ.
        if (packageInfo == null) {
            if (gameDetail.faqs != null && gameDetail.faqs.size() > 0) {
                mAdapter.addPageWithId(PageID.Help.ordinal(), getString(R.string.game_infos), FaqFragment.newInstance());
            }
        } else {
            mAdapter.addPageWithId(PageID.Help.ordinal(), getString(R.string.game_infos), FaqFragment.newInstance());
        }
        viewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // Example: the user is on Help (id 3) while installed, and a reload finds the package
        // missing with no FAQs. Id 3 has no position, so the pager falls back to Main at position
        // 0.
        if (target != -1 && mAdapter.getPositionForId(target) != -1) {
            viewPager.setCurrentItem(mAdapter.getPositionForId(target));
        } else {
            viewPager.setCurrentItem(mAdapter.getPositionForId(PageID.Main.ordinal()));
        }
        BeanOfGameDetail.Supports supports = OnlineCfgManager.getInstance().getSupports(data.pkgname);
        // Shows the tip only when the online config reports a later lastGameTime than the local
        // detail; the text shows lastModTime as a date.
        if (supports != null && supports.lastGameTime > data.lastGameTime) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(HtmlTextUtils.getHtmlStringFormatted(R.string.app_game_newtip,
                    AppFileUtils.formatTimestamp(supports.lastModTime, R.string.app_date_ymd)));
        } else {
            tipView.setVisibility(View.GONE);
        }
    }

    /**
     * Created lazily on the first scrape and reused afterwards.
     */
    ProgressDialog progressDialog = null;
    private ScrapedAppInfo scrapedGame;
    /**
     * The Handler on the main looper delivers the callbacks on the UI thread, where they dismiss
     * the dialog and show a dialog or toast.
     */
    ScraperResultReceiver scraperReceiver = new ScraperResultReceiver(new Handler(Looper.getMainLooper()), new ScraperResultReceiver.ScraperCallback() {
        @Override
        public void onSuccess(ScrapedAppInfo m) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            scrapedGame = m;
            ScrapedAppInfo.record(m);
            showScrapedGame();
        }

        @Override
        public void onError(String msg) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            CustomToast.showFormatted(ActivityOfGameDetail.this, msg);
        }
    });

    private void showScrapedGame() {
        if (scrapedGame == null) {
            return;
        }
        AppInfoDialog.showAppInfoDialog(this, scrapedGame);
    }

    private void onRefreshClick(View view) {
        reload();
    }

    private void onScrapeClick(View view) {
        startScrape();
    }

    private void startScrape() {
        if (progressDialog == null) {
            // The dialog cannot be cancelled, so only the onSuccess or onError callback dismisses
            // it.
            progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            progressDialog.setMessage(getResources().getString(R.string.waiting));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
        Intent intent = new Intent(this, PlayStoreScraperService.class);
        // The service receives the package name and the receiver under these two keys.
        intent.putExtra("package_name", pkgName);
        intent.putExtra("result_receiver", scraperReceiver);
        startService(intent);
    }

    @Override
    public void onPackageAdded(String name) {
        if (!TextUtils.equals(name, this.pkgName)) {
            return;
        }
        // Installing the package, or updating it, reloads the screen so the tabs switch between
        // the downloader and launcher layouts.
        reload();
    }

    @Override
    public void onPackageUpdated(String name) {
        if (!TextUtils.equals(name, this.pkgName)) {
            return;
        }
        reload();
    }

    @Override
    public void onPackageRemoved(String name) {
        if (!TextUtils.equals(name, this.pkgName)) {
            return;
        }
        // Removing the package closes the screen instead of reloading it.
        finish();
    }

    @Override
    public void onFilesChanged(Collection<XapkFile> files) {
        // An empty collection leaves the list empty; otherwise only files whose package name
        // matches this screen's package are kept.
        xapkFiles.clear();
        for (XapkFile xapkFile : files) {
            if (TextUtils.equals(xapkFile.getPackageName(), this.pkgName)) {
                xapkFiles.add(xapkFile);
            }
        }
    }

    /**
     * Ordinals are the page ids given to TabFragmentAdapter and looked up in selectPage and
     * updateViews; the tab order comes from the order of the addPageWithId calls in updateViews,
     * not from this declaration.
     */
    public enum PageID {
        Promotion, Main, Setting, Help
    }
}
