/*
 * adds an update and config status area to the base activity: it listens to UpdateChecker for new
 * app versions and to OnlineCfgManager for game detail changes from onCreate until onDestroy.
 * onUpdate may start an OkDownload task, whose listener reports progress in bottom_tip_ok and
 * offers an install dialog when the download completes. the msg_tip view shows the count of recent
 * mods and starts a config refresh when tapped. both views are looked up in onResume, and
 * onUpdate, setBottomTip, refreshMsgTip and onLabelResolved check them for null first.
 */
package mod.loader.arm.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.activities.ActivityOfNetwork;
import mod.loader.arm.ui.activities.ActivityOfSettings;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.CustomToast;
import mod.loader.hook.HtmlTextUtils;
import mod.loader.hook.MmkvPreferences;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.R;
import mod.loader.hook.UpdateChecker;
import mod.loader.hook.VersionInfo;

public class BaseActivityWithCfg extends BaseActivity implements UpdateChecker.UpdateListener, OnlineCfgManager.DetailListener {
    TextView bottomTipOk;
    /**
     * the version being downloaded; startDownload sets it before enqueueing because every download
     * callback reads it.
     */
    VersionInfo currentItem;
    TextView msgTip;

    /**
     * the callbacks keep bottomTipOk disabled with status text while connecting and transferring,
     * and enable it again in taskEnd.
     */
    private DownloadListener4WithSpeed downloadListener = new DownloadListener4WithSpeed() {
        @Override
        public void progress(@NonNull DownloadTask task, long currentOffset, @NonNull SpeedCalculator model) {
            // fills the progress string with total size, bytes received so far and speed.
            setBottomTip(false, getString(R.string.app_download_progress, AppFileUtils.formatByteSize(currentItem.size),
                AppFileUtils.formatByteSize(currentOffset), model.speed()));
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull SpeedCalculator model) {
            setBottomTip(true, currentItem.getVersionMessage());
            // any end other than COMPLETED, such as an error or a cancel, leaves an update button
            // that reopens the dialog to retry.
            if (cause != EndCause.COMPLETED) {
                bottomTipOk.setText(currentItem.getVersionMessage());
                showUpdateButton(currentItem);
                return;
            }
            try {
                // reads back the downloaded file's own version code; getPackageArchiveInfo returns
                // null for an unreadable file, and the resulting exception lands in the catch,
                // which shows the button instead.
                PackageInfo info = MyApp.getInstance().getPackageManager().getPackageArchiveInfo(currentItem.getApkFile().getAbsolutePath(), 0);
                // a file at version 253 or lower gets no dialog and no button handler here, only
                // the version message set above.
                if (info.versionCode <= 253) {
                    return;
                }
                showUpdateDialog(currentItem);
            } catch (Exception e) {
                showUpdateButton(currentItem);
            }
        }

        @Override
        public void taskStart(@NonNull DownloadTask task) {
            setBottomTip(false, getString(R.string.app_download_start));
        }

        @Override
        public void connectEnd(@NonNull DownloadTask task, int responseCode, int responseLength, @NonNull Map<String, List<String>> responseHeaderFields) {
            setBottomTip(false, getString(R.string.app_download_con_e));
        }

        @Override
        public void blockEnd(@NonNull DownloadTask task, int blockIndex, BlockInfo info, @NonNull SpeedCalculator model) {
        }

        @Override
        public void progressBlock(@NonNull DownloadTask task, int blockIndex, long increaseBytes, @NonNull SpeedCalculator model) {
        }

        @Override
        public void infoReady(@NonNull DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
        }

        @Override
        public void connectStart(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {
            setBottomTip(false, getString(R.string.app_download_con_s));
        }
    };

    private void startDownload(VersionInfo item) {
        File apkFile = item.getApkFile();
        FileUtils.rm(apkFile);
        // progress callbacks come at most every 100 ms; the url comes from
        // LoaderConfig.getApkUrl() rather than from the item, and the file is saved in the apk's
        // own directory under its own name.
        DownloadTask task = new DownloadTask.Builder(LoaderConfig.getApkUrl(), apkFile.getParentFile())
            .setFilename(apkFile.getName()).setMinIntervalMillisCallbackProcess(100).setPassIfAlreadyCompleted(true).setPriority(10).build();
        task.cancel();
        currentItem = item;
        task.enqueue(downloadListener);
    }

    private void onInstallClick(VersionInfo item, DialogInterface dialog, int which) {
        // install needs the apk already on disk; otherwise only a toast appears.
        if (!item.getApkFile().exists()) {
            CustomToast.show2(this, R.string.apk_file_not_exist);
        } else {
            item.download();
            dialog.dismiss();
        }
    }

    private void onDownloadClick(VersionInfo item, DialogInterface dialog, int which) {
        startDownload(item);
        dialog.dismiss();
    }

    private void onUpdateButtonClick(VersionInfo item, View view) {
        showUpdateDialog(item);
    }

    private void refreshMsgTip() {
        if(msgTip == null)
            return;
        // hidden when no self detail has loaded or the recent count is zero or less; a count of 3,
        // for example, shows the tip enabled with 3 in its formatted text.
        if(OnlineCfgManager.getInstance().getSelfDetail() == null || OnlineCfgManager.getInstance().getRecentCount() < 1) {
            msgTip.setVisibility(View.GONE);
        }
        else {
            msgTip.setEnabled(true);
            msgTip.setVisibility(View.VISIBLE);
            msgTip.setText(HtmlTextUtils.getHtmlStringFormatted(R.string.app_tip_new_mods, OnlineCfgManager.getInstance().getRecentCount()));
        }
    }

    private void showUpdateDialog(VersionInfo item) {
        // three buttons: neutral cancels, negative installs from the existing file, positive
        // downloads again.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, LoaderConfig.themeStyle);
        builder.setTitle(item.getVersionMessage()).setMessage(item.getLocalizedLog())
                .setNeutralButton(android.R.string.cancel, null)
                .setNegativeButton(R.string.app_button_install, (di, i) -> onInstallClick(item, di, i))
                .setPositiveButton(R.string.app_download, (di, i) -> onDownloadClick(item, di, i)).show();
    }

    private void showUpdateButton(VersionInfo item) {
        bottomTipOk.setText(item.getVersionMessage());
        bottomTipOk.setBackgroundResource(R.drawable.button_light);
        // tapping the button reopens the update dialog for this item.
        bottomTipOk.setOnClickListener(v -> onUpdateButtonClick(item, v));
        bottomTipOk.setVisibility(View.VISIBLE);
    }

    private void setBottomTip(Boolean enabled, String message) {
        if(bottomTipOk == null)
            return;
        bottomTipOk.setVisibility(View.VISIBLE);
        bottomTipOk.setEnabled(enabled);
        bottomTipOk.setText(message);
    }


    private void openNetworkSettings(View v) {
        ActivityOfNetwork.start(this);
    }

    private void refreshConfig(View v) {
        // the tip stays disabled until onDetailUpdated calls refreshMsgTip, which enables it again
        // only when there are recent mods.
        msgTip.setText(R.string.app_tip_refresh_cfg);
        msgTip.setEnabled(false);
        OnlineCfgManager.getInstance().scheduleRefresh();
    }

    @Override
    public void onLabelResolved(String id, String newLabel) {
        // an empty label leaves the current text in place.
        if(msgTip == null || TextUtils.isEmpty(newLabel))
            return;
        msgTip.setText(getString(R.string.app_tip_updating_game, newLabel));
    }

    @Override
    public void onDetailUpdated(BeanOfGameDetail detail) {
        refreshMsgTip();
    }

    @Override
    public void onPackageUpdated(String id) {
    }

    @Override
    public void onUpdate(VersionInfo item) {
        if(bottomTipOk == null) return;
        // hidden first; each branch that returns early leaves it hidden, and the others reach the
        // final setVisibility call.
        bottomTipOk.setVisibility(View.GONE);
        // a null item is treated as a failed check: a red button that opens the network settings.
        if(item == null) {
            bottomTipOk.setBackgroundResource(R.drawable.button_red);
            bottomTipOk.setText(R.string.app_network_error);
            bottomTipOk.setOnClickListener(v -> openNetworkSettings(v));
        } else if(item.versionCode >= 253) {
            if(item.versionCode <= 253 && ! (this instanceof ActivityOfSettings))
                return;
            if(item.versionCode > 253) {
                if(! item.isDownloaded()) {
                    startDownload(item);
                    return;
                }
                long lastTipTs = MmkvPreferences.getLong("uptipts");
                // remind at most once every 8 hours
                if(System.currentTimeMillis() - lastTipTs > 28800000L) {
                    showUpdateDialog(item);
                    MmkvPreferences.putLong("uptipts", System.currentTimeMillis());
                    return;
                }
            }
           showUpdateButton(item);
        } else {
            // versions below 253 get the red button with the dev version text.
            bottomTipOk.setBackgroundResource(R.drawable.button_red);
            bottomTipOk.setText(R.string.app_version_dev);
        }
        bottomTipOk.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // registered here and removed in onDestroy before super, so no update or detail callback
        // reaches a destroyed activity.
        UpdateChecker.getInstance().addListener(this);
        OnlineCfgManager.getInstance().addDetailListener(this);
    }
    @Override
    public void onDestroy() {
        UpdateChecker.getInstance().removeListener(this);
        OnlineCfgManager.getInstance().removeDetailListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // views are fetched again on every resume, after the base class has run; bottomTipOk is
        // kept either way, but without msg_tip the refresh is skipped.
        bottomTipOk = (TextView) findViewById(R.id.bottom_tip_ok);
        msgTip = (TextView) findViewById(R.id.msg_tip);
        if(msgTip != null) {
            msgTip.setOnClickListener(v -> refreshConfig(v));
        } else {
            return;
        }
        refreshMsgTip();
    }
}
