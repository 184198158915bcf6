/*
 * Home screen with five tab pages in a ViewPager. It adds a search button only when the online
 * config reports more than 100 pending packages. Until the "gitproxy" key exists, onCreate opens
 * ActivityOfNetwork and defers the config refresh and update check to onActivityResult. Back
 * returns to the first tab and then needs a second press within 2 seconds to quit, which ends the
 * process from a worker thread. Package add and remove events force the loaders registered under
 * ids 101 and 102 to reload.
 */
package mod.loader.arm.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.BaseActivityWithCfg;
import mod.loader.arm.ui.fragments.FragmentOfHelps;
import mod.loader.hook.CustomToast;
import mod.loader.hook.AllGamesFragment;
import mod.loader.hook.MmkvPreferences;
import mod.loader.hook.MyGamesFragment;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.R;
import mod.loader.hook.TabFragmentAdapter;
import mod.loader.hook.TagListFragment;
import mod.loader.hook.UpdateChecker;
import mod.loader.hook.VideosFragment;

public class MainActivity extends BaseActivityWithCfg {

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.back).setVisibility(View.GONE);
        // The search button stays hidden unless more than 100 entries are pending.
        if (OnlineCfgManager.getInstance().collectPendingPackages().size() > 100) {
            findViewById(R.id.bt_action_in_title).setVisibility(View.VISIBLE);
            findViewById(R.id.bt_action_in_title).setBackgroundResource(R.drawable.ic_search);
            findViewById(R.id.bt_action_in_title).setOnClickListener(this::openSearch);
        }

        TabFragmentAdapter adapter = new TabFragmentAdapter(getSupportFragmentManager());
        adapter.addPage(getString(R.string.app_title_my_games), MyGamesFragment.newInstance());
        adapter.addPage(getString(R.string.app_title_all_games), AllGamesFragment.newInstance());
        adapter.addPage(getString(R.string.app_title_videos), VideosFragment.newInstance());
        adapter.addPage(getString(R.string.app_title_tags_all), TagListFragment.newInstance());
        adapter.addPage(getString(R.string.app_title_splash), FragmentOfHelps.newInstance(LoaderConfig.HelpType.CHANGELOG.value));

        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        PagerTabStrip tab = findViewById(R.id.tab);
        tab.setTextColor(getColor(R.color.Velvet_Morning));
        tab.setDrawFullUnderline(true);
        tab.setTabIndicatorColor(Color.GRAY);

        // Only the key's presence decides the branch, not its value.
        if (!MmkvPreferences.hasKey("gitproxy")) {
            Intent intent = new Intent(this, ActivityOfNetwork.class);
            // 2024 is the request code matched in onActivityResult, where the refresh and update
            // check run whatever the result code.
            startActivityForResult(intent, 2024);
        } else {
            OnlineCfgManager.getInstance().scheduleRefresh();
            UpdateChecker.getInstance().requestCheck();
        }
    }

    /**
     * Time of the last press that showed the quit prompt. Starting at 0 makes the first press
     * always prompt.
     */
    private long lastBackPressTime = 0;


    /**
     * Sleeps 100 ms on the worker thread started by onBackPressed, then calls clearDataAndExit.
     * Any exception, including an interrupt, is ignored.
     */
    private void restartApp() {
        try {
            Thread.sleep(100);
            clearDataAndExit();
        } catch (Exception e) {
        }
    }

    private void openSearch(View view) {
        ActivityOfSearch.start(this);
    }

    /**
     * Calls checkProcessAlive for each package that checkIdleProcesses returns for this sandbox
     * id. It then kills the current process and exits the VM.
     */
    public void clearDataAndExit() {
        AltServiceManager asvcMgr = AltServiceManager.getInstance(this);
        for (String p :
                asvcMgr.getPackageManager().checkIdleProcesses(MyApp.getSandboxId())) {
            asvcMgr.checkProcessAlive(MyApp.getSandboxId(), p);
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    /**
     * Runs after the network screen returns, whether it was confirmed or cancelled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2024) {
            UpdateChecker.getInstance().requestCheck();
            OnlineCfgManager.getInstance().scheduleRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // From any other tab, back jumps to tab 0 and uses up the press.
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return;
        }
        long now = System.currentTimeMillis();
        // Example: presses at 0 and 1500 ms quit. With presses at 0 and 2500 ms, the second press
        // only shows the prompt again and restarts the 2 second window.
        if (now - lastBackPressTime > 2000) {
            lastBackPressTime = now;
            CustomToast.show2(this, R.string.app_quit_verify);
        } else {
            // restartApp sleeps before ending the process, so it runs on a new thread while
            // finish() is called right away.
            new Thread(this::restartApp).start();
            finish();
        }
    }

    /**
     * getLoader returns null for an id not yet initialized, so each reload is guarded.
     */
    @Override
    public void onPackageRemoved(String info) {
        Loader loader = LoaderManager.getInstance(this).getLoader(101);
        if (loader != null)
            loader.forceLoad();
        loader = LoaderManager.getInstance(this).getLoader(102);
        if (loader != null)
            loader.forceLoad();
    }

    /**
     * Same reload of loaders 101 and 102 as onPackageRemoved.
     */
    @Override
    public void onPackageAdded(String info) {
        Loader loader = LoaderManager.getInstance(this).getLoader(101);
        if (null != loader)
            loader.forceLoad();
        loader = LoaderManager.getInstance(this).getLoader(102);
        if (loader != null)
            loader.forceLoad();
    }

}
