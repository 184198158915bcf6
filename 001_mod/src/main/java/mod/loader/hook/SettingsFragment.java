/*
 * Builds the settings screen: onCreateView inflates the layout, and bindViews sets every label,
 * checkbox and handler from build info, key status, stored booleans and log state. Handlers either
 * write a setting and relabel their own box, open an activity, start background work, or change
 * dev state and then call bindViews again on getView(). Each share handler first copies the
 * installed APK into public Downloads. Mod cache clearing runs in ClearModCacheTask, which
 * disables its button until the task ends and shows each step on that button.
 */
package mod.loader.hook;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.melvabex.sandbox.p.FileUtils;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.util.Locale;

import mod.loader.arm.AppLog;
import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.MyFileProvider;
import mod.loader.arm.ui.SplashActivity;
import mod.loader.arm.ui.activities.ActivityOfAuthReq;
import mod.loader.arm.ui.activities.ActivityOfAuthorize;
import mod.loader.arm.ui.activities.ActivityOfCaches;
import mod.loader.arm.ui.activities.ActivityOfNetwork;

/**
 * 设置页面
 */
public class SettingsFragment extends Fragment {

    /**
     * Resets the log file first, then applies the one flag to both the app log and the exception
     * log, so the two switch together.
     */
    private void applyLogSettings(boolean en) {
        AppLog.resetLogFile();
        AppLog.enableLog(en);
        AppLog.enableExceptionLog(en);
    }

    /**
     * Recomputes the whole screen from current state. It runs on first inflate and again after
     * each dev toggle, so every setter here must give the same result when run twice, and each
     * call replaces the earlier click and change listeners.
     */
    private void bindViews(View app) {

        ((TextView) app.findViewById(R.id.version)).setText(HtmlTextUtils.getHtmlStringFormatted(R.string.app_version, "2.5.3", Integer.valueOf(253), AppFileUtils.formatTimestamp(1781339837942L, R.string.app_date_ymdh), AppFileUtils.formatPathLength(MyApp.getInstance().getApplicationInfo().sourceDir)));

        // Label priority: a dev build wins over an active key, and the player label appears only
        // when neither holds.
        if (BuildInfo.isDevBuild()) {
            ((TextView) app.findViewById(R.id.account)).setText(HtmlTextUtils.getHtmlString(R.string.chat_is_dev));
        } else if (CdkKey.isActive()) {
            ((TextView) app.findViewById(R.id.account)).setText(HtmlTextUtils.getHtmlStringFormatted(R.string.chat_is_tester, CdkKey.remainingText()));
        } else {
            ((TextView) app.findViewById(R.id.account)).setText(HtmlTextUtils.getHtmlString(R.string.chat_is_player));
        }

        // Each share row is shown only when its target package is installed; otherwise GONE
        // removes it from the layout.
        app.findViewById(R.id.share_to_qq).setVisibility(PackageUtils.isPackageInstalled("com.tencent.mobileqq") ? View.VISIBLE : View.GONE);
        app.findViewById(R.id.share_to_qq).setOnClickListener(this::shareToQq);

        app.findViewById(R.id.share_to_wx).setVisibility(PackageUtils.isPackageInstalled("com.tencent.mm") ? View.VISIBLE : View.GONE);
        app.findViewById(R.id.share_to_wx).setOnClickListener(this::shareToWx);

        app.findViewById(R.id.share_client).setOnClickListener(this::shareClient);

        ((CheckBox) app.findViewById(R.id.logs)).setChecked(AppLog.isAppLogEnabled());
        ((CheckBox) app.findViewById(R.id.logs)).setOnCheckedChangeListener(this::onLogsChanged);

        ((CheckBox) app.findViewById(R.id.launch_clean)).setChecked(PrefsStore.getBoolean("launch_clean", true));
        ((CheckBox) app.findViewById(R.id.launch_clean)).setText(PrefsStore.getBoolean("launch_clean", true) ? R.string.app_setting_single_game : R.string.app_setting_multi_game);
        ((CheckBox) app.findViewById(R.id.launch_clean)).setOnCheckedChangeListener(SettingsFragment::onLaunchCleanChanged);

        ((CheckBox) app.findViewById(R.id.force_install)).setChecked(PrefsStore.getBoolean("force_install", false));
        ((CheckBox) app.findViewById(R.id.force_install)).setText(PrefsStore.getBoolean("force_install", false) ? R.string.app_setting_force_install : R.string.app_setting_normal_install);
        ((CheckBox) app.findViewById(R.id.force_install)).setOnCheckedChangeListener(SettingsFragment::onForceInstallChanged);

        app.findViewById(R.id.app_auth).setOnClickListener(this::openAppAuth);

        app.findViewById(R.id.app_auth_req).setOnClickListener(this::openAppAuthReq);

        app.findViewById(R.id.cache).setOnClickListener(this::openCache);

        app.findViewById(R.id.github_proxy).setOnClickListener(this::openGithubProxy);

        ((CheckBox) app.findViewById(R.id.devmode)).setChecked(BuildInfo.isDevBuild());
        // The checked state mirrors isDevBuild. The click handler flips dev mode and rebinds, so
        // the box is reset from the new state rather than from the click.
        app.findViewById(R.id.devmode).setOnClickListener(this::toggleDevMode);

        ((CheckBox) app.findViewById(R.id.dev_tester)).setChecked(CdkKey.isActive());
        app.findViewById(R.id.dev_tester).setOnClickListener(this::toggleDevTester);

        app.findViewById(R.id.clear_glide).setOnClickListener(this::clearGlideAsync);

        app.findViewById(R.id.resetcfg).setOnClickListener(view -> SettingsFragment.resetConfig(view));

        app.findViewById(R.id.forceStop).setOnClickListener(this::forceStopApps);

        app.findViewById(R.id.check_upgrade).setOnClickListener(SettingsFragment::checkUpgrade);

        app.findViewById(R.id.request_perm).setOnClickListener(this::requestPermissions);

        app.findViewById(R.id.dev_clear_modcache).setOnClickListener((view) -> clearModCache(app, view));

        // Dev-only rows are VISIBLE in a dev build and GONE otherwise. Because this runs on every
        // rebind, toggling dev mode shows or hides them at once.
        if (BuildInfo.isDevBuild()) {
            app.findViewById(R.id.logs).setVisibility(View.VISIBLE);
            app.findViewById(R.id.app_auth).setVisibility(View.VISIBLE);
            app.findViewById(R.id.devmode).setVisibility(View.VISIBLE);
            app.findViewById(R.id.dev_clear_modcache).setVisibility(View.VISIBLE);
            app.findViewById(R.id.dev_tester).setVisibility(View.VISIBLE);
        } else {
            app.findViewById(R.id.devmode).setVisibility(View.GONE);
            app.findViewById(R.id.logs).setVisibility(View.GONE);
            app.findViewById(R.id.app_auth).setVisibility(View.GONE);
            app.findViewById(R.id.dev_clear_modcache).setVisibility(View.GONE);
            app.findViewById(R.id.dev_tester).setVisibility(View.GONE);
        }

        // Runs after the GONE branch and overrides it for one row. In a non-dev build with the
        // dev-mode toggle marked visible, only the devmode box reappears, while logs, auth, cache
        // clearing and tester stay hidden.
        if (BuildInfo.isDevModeVisible()) {
            app.findViewById(R.id.devmode).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The target name is the app name and description in parentheses plus a version suffix, placed
     * in public Downloads. The installed APK is copied only when that file's content differs, so
     * repeat shares skip the copy.
     */
    private void shareToQq(View view) {
        String name = getString(R.string.app_name) + "(" + getString(R.string.app_desc) + ")_2.5.3.apk";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        File app = new File(MyApp.getInstance().getApplicationInfo().sourceDir);
        if (!FileOps.isSameContent(file, app)) {
            FileUtils.copyFile(app, file);
        }
        MyFileProvider.shareToQq(file);
    }

    private void shareToWx(View view) {
        String name = getString(R.string.app_name) + "(" + getString(R.string.app_desc) + ")_2.5.3.apk";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        File app = new File(MyApp.getInstance().getApplicationInfo().sourceDir);
        if (!FileOps.isSameContent(file, app)) {
            FileUtils.copyFile(app, file);
        }
        MyFileProvider.shareToWechat(file);
    }

    /**
     * getView() is non-null here because the click came from that view. Rebinding refreshes the
     * account label and the dev-only rows.
     */
    private void toggleDevMode(View view) {
        BuildInfo.toggleDevMode();
        bindViews(getView());
    }

    private void toggleDevTester(View view) {
        // Reads the current key state, stores its inverse, then rebinds so the checkbox and
        // account label follow.
        BuildInfo.setDevTester(!CdkKey.isActive());
        bindViews(getView());
    }

    /**
     * Glide's clearDiskCache must not run on the main thread, so both callers reach it through a
     * new thread.
     */
    private void clearGlide() {
        Glide.get(getActivity()).clearDiskCache();
    }

    private void clearGlideInBackground() {
        new Thread(this::clearGlide).start();
    }

    /**
     * Starts a thread that itself starts the clearing thread, so the clear runs two hops off the
     * UI thread and this returns at once.
     */
    private void clearGlideAsync(View view) {
        new Thread(this::clearGlideInBackground).start();
    }

    private static void resetConfig(View view) {
        OnlineCfgManager.getInstance().requestInitForCmid(1);
    }

    /**
     * Asks the sandbox service for the package list of this sandbox id and calls getAppPriority
     * for each entry. The toast is shown after the loop, even when the list is empty.
     */
    private void forceStopApps(View view) {
        AltServiceManager s = AltServiceManager.getInstance(getContext());
        for (String pn : s.getPackageManager().checkIdleProcesses(MyApp.getSandboxId())) {
            s.getAppPriority(MyApp.getSandboxId(), pn);
        }
        CustomToast.show2(getContext(), R.string.app_tip_forcestop_over);
    }

    private static void checkUpgrade(View view) {
        UpdateChecker.getInstance().requestCheck();
    }

    // 申请权限
    private void requestPermissions(View view) {
        SplashActivity.startForAllFiles(getActivity());
    }

    /**
     * Disables the button before starting, so a second tap cannot launch another task while one
     * runs; onPostExecute enables it again.
     */
    private void clearModCache(View app, View view) {
        app.findViewById(R.id.dev_clear_modcache).setEnabled(false);
        new ClearModCacheTask().execute(new Void[0]);
    }

    private void shareClient(View view) {
        String name = getString(R.string.app_name) + "(" + getString(R.string.app_desc) + ")_2.5.3.apk";
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        File app = new File(MyApp.getInstance().getApplicationInfo().sourceDir);
        if (!FileOps.isSameContent(file, app)) {
            FileUtils.copyFile(app, file);
        }
        MyFileProvider.shareToDefault(file);
    }

    private void onLogsChanged(CompoundButton v, boolean isChecked) {
        applyLogSettings(isChecked);
    }

    /**
     * Stores the new value under launch_clean and swaps the label. The key and labels match those
     * read in bindViews, where the default is true.
     */
    private static void onLaunchCleanChanged(CompoundButton v, boolean isChecked) {
        PrefsStore.putBoolean("launch_clean", isChecked);
        v.setText(isChecked ? R.string.app_setting_single_game : R.string.app_setting_multi_game);
    }

    private static void onForceInstallChanged(CompoundButton v, boolean isChecked) {
        PrefsStore.putBoolean("force_install", isChecked);
        v.setText(isChecked ? R.string.app_setting_force_install : R.string.app_setting_normal_install);
    }

    /**
     * Starts the activity from the fragment's context; the three open handlers differ only in the
     * target class.
     */
    private void openAppAuth(View view) {
        getContext().startActivity(new Intent(getContext(), ActivityOfAuthorize.class));
    }

    private void openAppAuthReq(View view) {
        getContext().startActivity(new Intent(getContext(), ActivityOfAuthReq.class));
    }

    private void openCache(View view) {
        getContext().startActivity(new Intent(getContext(), ActivityOfCaches.class));
    }

    private void openGithubProxy(View view) {
        ActivityOfNetwork.start(getContext());
    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with a null parent, so container is not used and no layout params come from it.
        // bindViews fills the views before they are returned.
        View app = View.inflate(getActivity(), R.layout.fragment_settings, null);
        bindViews(app);
        return app;
    }

    /**
     * Runs three removal steps off the UI thread and writes each step's text onto the clear
     * button. Progress values are Strings; the result is always null and goes unused.
     */
    public class ClearModCacheTask extends AsyncTask<Void, String, String> {
        @Override
        protected void onProgressUpdate(String... values) {
            // The fragment's view may be gone by the time progress arrives, so the update is
            // dropped then.
            if (getView() == null) {
                return;
            }
            ((TextView) getView().findViewById(R.id.dev_clear_modcache)).setText(values[0]);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Step one removes the mod root directory; step two removes the cached mod directory.
            publishProgress(String.format(Locale.getDefault(), "1。开始清除游戏数据..."));
            FileUtils.rm(LoaderConfig.getModRootDir());
            publishProgress(String.format(Locale.getDefault(), "2。开始清除缓存游戏数据..."));
            FileUtils.rm(LoaderConfig.getCacheModDir());
            publishProgress(String.format(Locale.getDefault(), "3。开始清除缓存MOD文件..."));
            // Step three keeps plain files and the subdirectory named common and removes every
            // other subdirectory. With a.txt, common/ and x/ inside, only x/ is deleted.
            File modRootDir = LoaderConfig.getModsLoaderDir();
            if (modRootDir.exists() && modRootDir.isDirectory()) {
                File[] files = modRootDir.listFiles();
                // listFiles returns null on an I/O error or for a non-directory, and an empty
                // array needs no loop.
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        if (f.isFile()) {
                            continue;
                        }
                        if (TextUtils.equals(f.getName(), "common")) {
                            continue;
                        }
                        FileUtils.rm(f);
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (getView() == null) {
                return;
            }
            getView().findViewById(R.id.dev_clear_modcache).setEnabled(true);
            ((TextView) getView().findViewById(R.id.dev_clear_modcache)).setText(R.string.app_setting_clear_mod);
        }

        /**
         * Runs on the UI thread before doInBackground, setting a waiting text that the first
         * progress message then replaces.
         */
        @Override
        protected void onPreExecute() {
            ((TextView) getView().findViewById(R.id.dev_clear_modcache)).setText("正在下载。。。");
        }

    }

}
