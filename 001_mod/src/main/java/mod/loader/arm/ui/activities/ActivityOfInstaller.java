/*
 * Installs an APK or split-APK bundle, taken either from a sandboxed package's stored APK (extra
 * "plugin") or from a file path (extra "file"), and reports the result. onCreate resolves the
 * source and calls checkInstallPermission. On Android O and later that method may first send the
 * user to the unknown-sources settings and check again on return; it then starts loader 108, whose
 * XapkInstallLoader prepares the archive. A bundle with several splits is streamed into a
 * PackageInstaller session by installXapkSession, and anything else goes to the system viewer
 * through launchApkInstaller. Session results come back as a new intent handled by onNewIntent,
 * and the overridden finish records the app status before closing.
 */
package mod.loader.arm.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.MyFileProvider;
import mod.loader.arm.ui.bean.utils.XapkFile;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.CustomToast;
import mod.loader.hook.InstallerSourceChecker;
import mod.loader.hook.PackageInstallHelper;
import mod.loader.hook.R;
import mod.loader.hook.RomVendorDetector;
import mod.loader.hook.XapkInstallLoader;
import mod.loader.hook.XapkManifest;
import mod.loader.hook.VirtualPackageManager;

public class ActivityOfInstaller extends Activity {

    /**
     * Archive being installed. It is null when neither extra yields an existing file, and then
     * onCreate finishes at once. Its package name is what finish records.
     */
    private XapkFile xapkFile;

    /**
     * Sandbox package info for the "plugin" extra; it is only tested for null in onCreate.
     */
    private PackageInfo pluginInfo;
    /**
     * Created in onCreate before any loader can start, shown by onCreateLoader, and dismissed only
     * by finish.
     */
    private ProgressDialog progressDialog;

    /**
     * Set once a prepared archive is handed to an install path, or when a session reports success.
     * finish shows its import-failure dialog only while this is true, and clears it so the next
     * finish goes through.
     */
    private boolean installed = false;

    private final LoaderManager.LoaderCallbacks<XapkFile> loaderCallbacks = new LoaderManager.LoaderCallbacks<XapkFile>() {
        @NonNull
        @Override
        public Loader<XapkFile> onCreateLoader(int id, @Nullable Bundle args) {
            // Nothing in these callbacks hides the progress dialog, so it stays up until finish
            // dismisses it.
            progressDialog.show();
            return new XapkInstallLoader(ActivityOfInstaller.this, xapkFile);
        }

        @Override
        public void onLoadFinished(@NonNull Loader<XapkFile> loader, XapkFile data) {
            // A null result means preparation failed, so the activity closes without installing.
            if (data == null) {
                finish();
            } else {
                installed = true;
                // Bundles with two or more splits go through the session. Everything else, or a
                // session that throws, goes to the system viewer with the prepared file itself.
                if (!installXapkSession(data)) {
                    launchApkInstaller(data);
                }
            }
        }

        @Override
        public void onLoaderReset(@NonNull Loader loader) {
        }
    };

    /**
     * Returns false when the session path does not apply (a plain APK, any other type, or fewer
     * than two splits) or when writing or committing the session throws, so the fallback runs.
     */
    private boolean installXapkSession(XapkFile xapk) {

        if (xapk == null) {
            return false;
        }
        if (xapk.type == XapkFile.FileType.APK) {
            return false;
        }
        if (xapk.type != XapkFile.FileType.APKS && xapk.type != XapkFile.FileType.XAPK) {
            return false;
        }

        // A single split gives size 1 and returns false, so such a bundle is installed through the
        // viewer path instead.
        if (xapk.xapkBean == null || xapk.xapkBean.splitApks.size() <= 1) {
            return false;
        }

        try {
            StringBuilder apis_log = new StringBuilder();
            // 100 KB copy buffer, reused for every split.
            byte[] buf = new byte[100 * 1024];
            int sessionId;

            // MODE_FULL_INSTALL makes the session install the whole package, so all splits must be
            // written before commit.
            PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
            params.setInstallLocation(PackageInfo.INSTALL_LOCATION_AUTO);
            // Any reflection failure is swallowed, and the session then proceeds with the default
            // flags.
            try {
                // the install flags are hidden, so they are set by reflection
                Class c = params.getClass();
                Field field_installFlags = c.getDeclaredField("installFlags");
                field_installFlags.setAccessible(true);
                int installFlags = (int) field_installFlags.get(params);
                apis_log.append("\n\tinstallFlags :  before = ").append(Integer.toHexString(installFlags));
                // Fixed bits are ORed into whatever flags the params already hold. One more bit is
                // added on UPSIDE_DOWN_CAKE and later, and another when the current user handle's
                // hash is non-zero.
                installFlags |= 0x00180086;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    installFlags |= 0x01000000;
                }
                if (Process.myUserHandle().hashCode() != 0) {
                    installFlags |= 0x00000040;
                }
                field_installFlags.set(params, installFlags);
                // The field is read back after writing so the stored value is what gets logged.
                installFlags = (int) field_installFlags.get(params);
                apis_log.append("\n\tinstallFlags : after = ").append(Integer.toHexString(installFlags));
            } catch (Exception e) {
            }
            PackageInstaller packageInstaller = getPackageManager().getPackageInstaller();
            // createSession and openSession throw on failure, and the outer catch turns that into
            // false so the viewer fallback runs.
            sessionId = packageInstaller.createSession(params);
            PackageInstaller.Session session = packageInstaller.openSession(sessionId);
            apis_log.append("\n\tPackageInstaller.Session : ").append(Integer.toHexString(sessionId));

            for (XapkManifest.SplitApkInfo info : xapk.xapkBean.splitApks) {
                apis_log.append("\n\tprepare :").append(info.file);
                // Splits with no cache path are skipped and only noted in the log, so the copy
                // continues with the rest.
                if (!TextUtils.isEmpty(info.path)) {
                    File file = new File(info.path);
                    // Each split is written under its file name, starting at offset 0, with its
                    // full length declared up front.
                    OutputStream output = session.openWrite(file.getName(), 0, file.length());
                    InputStream input = new FileInputStream(file);
                    // Copies until read returns -1; each pass writes only the n bytes actually
                    // read.
                    for (; ; ) {
                        int n = input.read(buf);
                        if (n < 0) {
                            break;
                        }
                        output.write(buf, 0, n);
                    }
                    // fsync flushes the written bytes into the session before the stream is
                    // closed, so they are persisted before commit.
                    session.fsync(output);
                    output.close();
                    input.close();
                    apis_log.append(" ... ... ok");
                } else {
                    apis_log.append(" ... ... skip: no cache file!");
                }
            }
            // The callback targets this same activity with a private action. onNewIntent matches
            // on this exact string, so the two must stay identical.
            Intent intent = new Intent(this, this.getClass());
            intent.setAction("com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED");
            // FLAG_MUTABLE lets the installer add its status extras to this intent. Request code 2
            // keeps it apart from other PendingIntents of this activity.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    this, 2, intent, PendingIntent.FLAG_MUTABLE);
            // commit returns at once and the outcome arrives later in onNewIntent. Returning true
            // here stops onLoadFinished from also launching the viewer.
            session.commit(pendingIntent.getIntentSender());
        } catch (Exception e) {
            // Any exception while writing or committing returns false, even after a session was
            // created, so the viewer fallback runs.
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the intent resolves to an activity of an app flagged FLAG_SYSTEM. A
     * null intent, no match or a null link in the chain returns false, and onNewIntent then
     * finishes instead of launching it.
     */
    private boolean resolvesToSystemApp(Intent target) {
        if (target == null) {
            return false;
        }
        ResolveInfo info = getPackageManager().resolveActivity(target, 0);
        if (info == null || info.activityInfo == null || info.activityInfo.applicationInfo == null) {
            return false;
        }
        return (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Hands the file to the system viewer through a content URI from MyFileProvider, with a read
     * grant. Request code 999 falls into the default branch of onActivityResult, so the activity
     * finishes whatever the viewer returns.
     */
    private void launchApkInstaller(File file) {
        Intent install;
        install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(MyFileProvider.getShareUri(file), "application/vnd.android.package-archive");
        startActivityForResult(install, 999);
    }

    /**
     * Records status 1 for the archive's package and stamps LoaderConfig.lastFetchTime before
     * closing. If recording throws after an install was started, it shows a dialog instead and
     * returns without closing.
     */
    @Override
    public void finish() {
        if (xapkFile != null) {
            try {
                PackageInstallHelper.setAppStatus(this, xapkFile.getPackageName(), 1);
                LoaderConfig.lastFetchTime = System.currentTimeMillis();
            } catch (Exception e) {
                if (installed) {
                    // Cleared before the dialog is built, so the next finish call skips it and
                    // really closes.
                    installed = false;
                    new AlertDialog.Builder(this, LoaderConfig.dialogTheme)
                            .setTitle(R.string.install_import_fail)
                            .setMessage(R.string.install_no_import)
                            .setNegativeButton(android.R.string.cancel, null)
                            .setNeutralButton(R.string.req_query_apps, this::onRequestQueryAppsClicked)
                            .setCancelable(true)
                            .setPositiveButton(R.string.req_query_apps_miui, this::onOpenMiuiSettingsClicked)
                            .create()
                            .show();
                    return;
                }
            }
        }
        super.finish();
        // progressDialog is still null when onCreate finished early, before creating it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Zero animations close the activity without a transition.
        overridePendingTransition(0, 0);
    }

    private void onRequestQueryAppsClicked(DialogInterface dialog, int which) {
        // The permission request needs Android R or later; on older versions this button does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            requestPermissions(
                    new String[]{Manifest.permission.QUERY_ALL_PACKAGES},
                    666
            );
        }
    }

    private void onOpenMiuiSettingsClicked(DialogInterface dialog, int which) {
        AppFileUtils.openPermissionSettings(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the return from the unknown-sources settings, so the permission is checked
        // again. Any other code, including the viewer's 999, ends the activity.
        switch (requestCode) {
            case 1: {
                checkInstallPermission();
                break;
            }
            default: {
                finish();
                break;
            }
        }
    }

    private void onCancelInstallClicked(DialogInterface dialog, int which) {
        finish();
    }

    private void onOpenUnknownSourcesClicked(DialogInterface dialog, int which) {
        // Opens the settings page for this app's own package so the user can allow it to install
        // packages; the result comes back as request code 1.
        Uri packageURI = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        startActivityForResult(intent, 1);
    }

    /**
     * On Android O and later, a missing install permission shows a prompt whose buttons either
     * finish or open settings, and the method returns without loading. Otherwise it starts loader
     * 108 only if the loader manager holds none yet; a later call finds the existing loader and
     * finishes.
     */
    private void checkInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                new AlertDialog.Builder(this, LoaderConfig.dialogTheme)
                        .setTitle(R.string.install_perm_tip)
                        .setMessage(getString(R.string.install_perm_msg, getString(R.string.app_name)))
                        .setNegativeButton(android.R.string.cancel, this::onCancelInstallClicked)
                        .setPositiveButton(R.string.install_perm_go, this::onOpenUnknownSourcesClicked)
                        .show();
                return;
            }
        }
        if ((Loader) getLoaderManager().getLoader(108) == null) {
            getLoaderManager().restartLoader(108, null, loaderCallbacks);
        } else {
            finish();
        }
    }

    private void onDismissCancelClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    private void onOpenStoreClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppFileUtils.openMarketPage(this, "bin.mt.plus", null);
        finish();
    }

    /**
     * resId is a format string filled with the installer's status message and the shared
     * suggestion text. Cancel closes the activity; the positive button opens a store page for a
     * fixed package and then closes it.
     */
    private void showInstallFailure(int resId, String message) {
        new AlertDialog.Builder(this, LoaderConfig.dialogTheme)
                .setTitle(R.string.install_failure)
                .setMessage(getString(resId, message, getString(R.string.install_suggest)))
                .setNegativeButton(android.R.string.cancel, this::onDismissCancelClicked)
                .setPositiveButton(R.string.game_downloader_store, this::onOpenStoreClicked)
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A "plugin" extra takes precedence over "file" when both are present.
            if (getIntent().hasExtra("plugin")) {
                String pkg = getIntent().getStringExtra("plugin");
                // Looks the package up in the sandbox given by MyApp.getSandboxId(). Any exception
                // in this block is swallowed and leaves the fields as they were.
                pluginInfo = AltServiceManager
                        .getInstance(this)
                        .getPackageManager()
                        .getPackageInfo(MyApp.getSandboxId(), null, pkg, 0);
                // The sandbox's copy of the package's APK is what gets installed.
                xapkFile = new XapkFile(this, VirtualPackageManager.getBaseApkLocation(pkg));
            } else if (getIntent().hasExtra("file")) {
                String file = getIntent().getStringExtra("file");
                xapkFile = new XapkFile(this, file);
                // A path that does not exist is dropped, so the check below finishes the activity.
                if (!xapkFile.exists()) {
                    xapkFile = null;
                }
            }
        } catch (Exception e) {
        }

        // The activity closes at once when neither source was resolved.
        if (pluginInfo == null && xapkFile == null) {
            finish();
            return;
        }
        // The progress dialog cannot be cancelled, so the user waits until finish dismisses it.
        progressDialog = new ProgressDialog(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage(getResources().getString(R.string.waiting));
        progressDialog.setCancelable(false);
        checkInstallPermission();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents carrying the session callback action are handled; any other new intent is
        // ignored.
        if (!TextUtils.equals(intent.getAction(), "com.example.android.apis.content.SESSION_API_PACKAGE_INSTALLED")) {
            return;
        }

        // A missing status extra counts as success.
        int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS);
        String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
        // Pending user action carries the system's confirmation intent in EXTRA_INTENT. It is
        // launched only when it resolves to a system app, and only after every URI grant flag is
        // stripped. The method then returns, so this activity waits for the next status.
        if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            try {
                Intent intent1 = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (!resolvesToSystemApp(intent1)) {
                    finish();
                    return;
                }
                intent1.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                // On the vendor ROM that RomVendorDetector checks for, the activity shows a toast
                // and closes when InstallerSourceChecker reports no installer for the incoming
                // intent.
                if (RomVendorDetector.isMiui()) {
                    if (!InstallerSourceChecker.hasInstaller(intent)) {
                        CustomToast.show2(this, R.string.install_no_installer);
                        CustomToast.show2(this, R.string.install_no_installer);
                        finish();
                        return;
                    }
                }
                startActivity(intent1);
                return;
            } catch (Exception e) {
                finish();
            }
        }
        // installed is reset here and set again only on success. finish can therefore show its
        // failure dialog only after a successful install whose status cannot be recorded.
        installed = false;

        // Toast outcomes break to the finish call below. The failure, incompatible and invalid
        // outcomes return and leave closing to their dialog's buttons.
        switch (status) {
            case PackageInstaller.STATUS_SUCCESS: {
                installed = true;
                CustomToast.show2(this, R.string.install_success);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_ABORTED: {
                CustomToast.show2(this, R.string.install_aborted, message);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_BLOCKED: {
                CustomToast.show2(this, R.string.install_blocked, message);
                break;
            }
            case PackageInstaller.STATUS_FAILURE: {
                showInstallFailure(R.string.install_fail, message);
                return;
            }
            case PackageInstaller.STATUS_FAILURE_CONFLICT: {
                CustomToast.show2(this, R.string.install_conflict, message);
                break;
            }
            case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE: {
                showInstallFailure(R.string.install_incompatible, message);
                return;
            }
            case PackageInstaller.STATUS_FAILURE_INVALID: {
                showInstallFailure(R.string.install_invalid, message);
                return;
            }
            default: {
                CustomToast.show2(this, R.string.install_finish, message);
                break;
            }
        }
        finish();
    }
}
