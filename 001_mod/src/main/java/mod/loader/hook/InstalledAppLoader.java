/*
 * Loads, off the main thread, the installed apps to list. It skips system apps, apps without a
 * source path, packages the sandbox service reports for the current sandbox id, and this app
 * itself. For each remaining package it records the icon, the label and 32/64-bit ARM flags, keeps
 * only apps with ARM64 code, and sorts them by last update time. Loading starts in the
 * constructor.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import com.melvabex.sandbox.s.service.AltServiceManager;

import mod.loader.arm.MyApp;

public class InstalledAppLoader extends AsyncTaskLoader<List<AppItem>> {

    public InstalledAppLoader(Context context) {
        super(context);
        forceLoad();
    }

    @Override
    public List<AppItem> loadInBackground() {
        List<AppItem> apps = new ArrayList<>();
        SandboxPackageManager sourcePM = new SandboxPackageManager(getContext());
        HashSet<String> systemApps = new HashSet<>();
        // packages reported by the sandbox service are skipped
        Collections.addAll(systemApps, AltServiceManager.getInstance(getContext()).getPackageManager().getPackageNames(MyApp.getSandboxId()));
        for (PackageInfo info : sourcePM.getInstalledPackages(0)) {
            if ((ApplicationInfo.FLAG_SYSTEM & info.applicationInfo.flags) != 0) {
                // system apps
                continue;
            }
            if (TextUtils.isEmpty(info.applicationInfo.sourceDir)) {
                continue;
            }
            if (systemApps.contains(info.packageName)) {
                continue;
            }
            if (TextUtils.equals(getContext().getPackageName(), info.packageName)) {
                continue;
            }
            AppItem appItem = new AppItem();
            appItem.packageInfo = info;
            appItem.icon = sourcePM.getApplicationIcon(info.applicationInfo);
            appItem.label = sourcePM.getApplicationLabel(info.applicationInfo);
            // The native library directory suffix is checked first; "/lib/arm" does not match a
            // path ending in "/lib/arm64". Packages that fail this check are then tested for the
            // matching lib folders through AppFileUtils.hasNativeLib.
            appItem.isArm32 = info.applicationInfo.nativeLibraryDir.endsWith("/lib/arm");
            appItem.isArm64 = info.applicationInfo.nativeLibraryDir.endsWith("/lib/arm64");
            if (!appItem.isArm64) {
                appItem.isArm64 = AppFileUtils.hasNativeLib(info,"lib/arm64-v8a/");
            }
            if (!appItem.isArm32) {
                appItem.isArm32 = AppFileUtils.hasNativeLib(info,"lib/armeabi-v7a/");
            }
            if (!appItem.isArm32) {
                appItem.isArm32 = AppFileUtils.hasNativeLib(info,"lib/armeabi/");
            }
            // isArm32 is recorded on the item, but only isArm64 decides whether the app is listed.
            if (appItem.isArm64) {
                apps.add(appItem);
            }
        }
        // The sort key is packageInfo.lastUpdateTime, and the order comes from
        // ComparatorFactory.comparingKeyReversed with true.
        CollectionUtils.sort(apps, ComparatorFactory.comparingKeyReversed(InstalledAppLoader::getLastUpdateTime,true));
        return apps;
    }

    private static Long getLastUpdateTime(AppItem appItem) {
        return appItem.packageInfo.lastUpdateTime;
    }
}
