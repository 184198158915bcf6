/*
 * base activity that listens for package install and removal broadcasts and for system download
 * manager events from onCreate onward and turns them into overridable hook calls. both
 * registrations are guarded by null checks, and unregistering clears the field, so finish followed
 * by onDestroy does not unregister twice. it also offers title bar, loading indicator and url
 * helpers that look views up by id and do nothing when the layout lacks them, and it hides the
 * navigation bar on each resume.
 */
package mod.loader.arm.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import mod.loader.arm.LoaderConfig;
import mod.loader.hook.CdkKey;
import mod.loader.hook.R;
import mod.loader.hook.SandboxPackageManager;

public class BaseActivity extends AppCompatActivity {
    public class MyDownloadReceiver extends BroadcastReceiver {
        /**
         * set by registerDownloadReceiver right after construction; onReceive needs it to be
         * non-null.
         */
        BaseActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // -1 is the fallback when the extra is absent.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // the content uri is null when the id is not found or the download did not
                // succeed, and it is passed on unchanged either way.
                Uri apkUri = downloadManager.getUriForDownloadedFile(id);
                activity.onDownloadComplete(apkUri);
            } else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
                // a notification click opens the system downloads list in a new task.
                Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }
        }

    }

    public class MyInstalledReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // the sandbox cache is cleared for every delivered broadcast, before the action is
            // checked.
            SandboxPackageManager.clearCache();
            if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // the change time is recorded, then the package name is passed on; for data
                // "package:com.example.app", getSchemeSpecificPart yields "com.example.app".
                LoaderConfig.lastFetchTime = System.currentTimeMillis();
                BaseActivity.this.onPackageAdded(intent.getData().getSchemeSpecificPart());
            } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
                LoaderConfig.lastFetchTime = System.currentTimeMillis();
                BaseActivity.this.onPackageRemoved(intent.getData().getSchemeSpecificPart());
            }
        }
    }

    /**
     * null while unregistered; the register and unregister methods use that as their state flag.
     */
    private MyDownloadReceiver downloadReceiver;
    private MyInstalledReceiver installedReceiver;

    private void onBackClick(View v) {
        onBackPressed();
    }

    private static void setViewVisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * static so it can be applied to any Activity, not only subclasses.
     */
    public static void setContentLayout(Activity view, @LayoutRes int id) {
        view.setContentView(id);
    }

    public Activity asActivity() {
        return this;
    }

    public void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    /**
     * called with the uri of a completed download
     */
    public void onDownloadComplete(Uri uri) {
    }

    public void onPackageAdded(String packageName) {
    }

    public void onPackageRemoved(String packageName) {
    }

    /**
     * registers a broadcastreceiver for package install or uninstall
     **/
    public void registerInstalledReceiver() {
        // a second call while registered returns early, so the receiver is never registered twice.
        if (installedReceiver != null) return;
        installedReceiver = new MyInstalledReceiver();
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_PACKAGE_ADDED);
        f.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // package broadcasts carry a package: uri, so a filter without this scheme would match
        // none of them.
        f.addDataScheme("package");
        // from API 33 a dynamic receiver needs an export flag; install events are system
        // broadcasts, so a non-exported receiver still gets them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(installedReceiver, f, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(installedReceiver, f);
        }
    }

    /**
     * registers the receiver of the system download manager's completions and notification clicks
     **/
    public void registerDownloadReceiver() {
        if (downloadReceiver != null) return;
        downloadReceiver = new MyDownloadReceiver();
        downloadReceiver.activity = this;
        IntentFilter f = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        f.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // exported, so completion broadcasts sent from the download manager's own process can
            // reach it.
            registerReceiver(downloadReceiver, f, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, f);
        }
    }

    /**
     * sets the title bar text and shows or hides the back button
     */
    public void setTitleAndBack(String title, boolean showBack) {
        View back = findViewById(R.id.back);
        if (back != null) {
            if (showBack) {
                // the check keeps repeat calls from replacing a click listener that is already
                // set.
                if (!back.hasOnClickListeners())
                    back.setOnClickListener(v -> onBackClick(v));
                back.setVisibility(View.VISIBLE);
            } else {
                back.setVisibility(View.GONE);
            }
        }
        TextView tv = (TextView) findViewById(androidx.loader.R.id.title);
        if (tv != null)
            tv.setText(title);
    }

    // the title container is hidden when hide is true
    public void setTitleContainerVisible(boolean hide) {
        View container = findViewById(R.id.title_container);
        if (container == null) return;
        container.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public void setLoadingVisible(boolean visible) {
        View loading = findViewById(R.id.loading);
        // only a ProgressBar with the loading id is toggled; posting to the view's queue lets
        // callers on any thread use it, with the change applied on the UI thread.
        if (loading != null && loading instanceof ProgressBar) {
            loading.post(() -> {
                setViewVisible(loading, visible);
            });
        }
    }

    @Override
    public void setTitle(int titleId) {
        // titles set from a resource always show the back button.
        setTitleAndBack(getString(titleId), true);
    }

    public void unregisterDownloadReceiver() {
        if (downloadReceiver == null) return;
        unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
    }

    public void unregisterInstalledReceiver() {
        if (installedReceiver == null) return;
        unregisterReceiver(installedReceiver);
        installedReceiver = null;
    }

    @Override
    public void finish() {
        // receivers are released in finish as well as onDestroy, so they stop firing as soon as
        // finishing starts; the later calls in onDestroy are no-ops.
        super.finish();
        unregisterInstalledReceiver();
        unregisterDownloadReceiver();
        // 0, 0 turns off the closing animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerInstalledReceiver();
        registerDownloadReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterInstalledReceiver();
        unregisterDownloadReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // runs only on API 30 and later and is repeated on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().getInsetsController().hide(WindowInsets.Type.navigationBars());
            getWindow().setNavigationBarContrastEnforced(true);
        }
        CdkKey.loadCached();
    }
}
