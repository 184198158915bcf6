/*
 * Wraps a package file on disk and, in its constructor, reads metadata chosen by the lowercased
 * name suffix: APK and mod archives through PackageManager archive parsing, XAPK through its
 * manifest.json, APKS by extracting base.apk and listing split entries, and OBB data either as a
 * loose main.<version>.<package>.obb file or found inside a zip. The constructor calls
 * AppLog.ensureNotMainThread before parsing, and an exception escaping parse leaves parseSuccess
 * false with whatever fields were already filled. Each branch then calls getInstalledPkgInfo,
 * which looks the package up on the device and then in the sandbox, filling installedPackageInfo
 * or pluginPackageInfo and possibly replacing label and icon. checkInstallStatus compares those
 * results with the file's version code and signature hash, and the display getters read
 * packageInfo, xapkBean or the OBB fields, in that order.
 */
package mod.loader.arm.ui.bean.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.melvabex.sandbox.p.PluginManifest;
import com.melvabex.sandbox.s.service.AltServiceManager;

import java.io.File;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mod.loader.arm.AppLog;
import mod.loader.arm.MyApp;
import mod.loader.hook.ApkExtractor;
import mod.loader.hook.AppFileUtils;
import mod.loader.hook.FileOps;
import mod.loader.hook.OnlineCfgManager;
import mod.loader.hook.PackageUtils;
import mod.loader.hook.XapkManifest;

public class XapkFile extends File {
    /**
     * Set by parse; UNKNOWN remains when no branch matches or a branch returns early, e.g. an .obb
     * not named main.*. The XAPK and APKS branches set their type before reading, so a failed read
     * keeps that type.
     */
    public enum FileType {
        APK, XAPK, APKS, MOD, OBB, ZIPOBB, UNKNOWN
    }

    /**
     * checkInstallStatus returns every value here except InvalidFile.
     */
    public enum InstallStatus {
        InvalidFile, InvalidSignature, Install, Upgrade, Downgrade, Replace
    }

    public FileType type = FileType.UNKNOWN;
    /**
     * True whenever parse returns, but the xapk, apks and zip branches swallow their own errors,
     * so true does not mean the fields were filled.
     */
    public boolean parseSuccess = false;
    public int versionCode = 0;
    public String versionName;
    public Drawable icon;
    public CharSequence label;
    public PackageInfo packageInfo;

    public XapkManifest xapkBean;
    public Bundle metaData;

    /**
     * Public so a caller can make the next refresh re-query; getInstalledPkgInfo resets it after
     * each lookup.
     */
    public boolean needRefresh = false;
    /**
     * Device-installed copy; filled by the first lookup in getInstalledPkgInfo.
     */
    public PackageInfo installedPackageInfo;
    /**
     * Sandbox copy, queried only when the device lookup throws; checkInstallStatus checks it
     * before installedPackageInfo.
     */
    public PackageInfo pluginPackageInfo;

    // sign md5
    public String signMD5;

    // Obb File info
    public String obbNameInZip;
    /**
     * Package name taken from an OBB file name; empty means the obb or zip was not recognised.
     */
    public String obbPkgName;

    /**
     * Suffixes are matched exactly as given; parse passes a lowercased name.
     */
    public static boolean isApkFile(String name) {
        return name.endsWith(".apk") || name.endsWith(".mod") || name.endsWith(".mod.1")
                || name.endsWith(".mod..bin")
                || name.endsWith(".apk.1")
                || name.endsWith(".apk.1.1");
    }

    public static boolean isSupport(String name) {
        return name.endsWith(".apk")
                || name.endsWith(".mod")
                || name.endsWith(".mod.1")
                || name.endsWith(".apk.1") || name.endsWith(".apk.1.1")
                || name.endsWith(".apks") || name.endsWith(".apks.1")
                || name.endsWith(".mod..bin") || name.endsWith(".xapk..bin")
                || name.endsWith(".xapk")
                || name.endsWith(".xapk.1")
                || name.endsWith(".zip")
                || name.endsWith(".obb")
                ;
    }

    /**
     * The pathname is stored by File before parsing, so parse can use getName and getAbsolutePath.
     */
    public XapkFile(Context ctx, @NonNull String pathname) {
        super(pathname);
        AppLog.ensureNotMainThread();
        try {
            parse(ctx);
            parseSuccess = true;
        } catch (Exception ignored) {
            parseSuccess = false;
        }
    }

    /**
     * An empty name returns early without clearing earlier results or needRefresh. The label and
     * icon of an installed copy overwrite those read from the file.
     */
    private void getInstalledPkgInfo(Context ctx, String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Cleared so a result from an earlier lookup cannot survive a package that is now
        // uninstalled.
        pluginPackageInfo = null;
        installedPackageInfo = null;

        int flag = PackageManager.GET_SIGNATURES;
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(pkgName, flag);
            installedPackageInfo = pi;
            label = pi.applicationInfo.loadLabel(pm);
            icon = installedPackageInfo.applicationInfo.loadIcon(pm);
        } catch (Exception ex) {
            // Uses flag 0, so the sandbox copy carries no signatures, which is why
            // checkInstallStatus compares only versions for it.
            pluginPackageInfo = AltServiceManager.getInstance(MyApp.getAppContext()).getPackageManager().getPackageInfo(MyApp.getSandboxId(), null, pkgName, 0);
            if (pluginPackageInfo != null) {
                label = pluginPackageInfo.applicationInfo.loadLabel(pm);
                icon = pluginPackageInfo.applicationInfo.loadIcon(pm);
            }
        }
        needRefresh = false;
    }

    private void parse(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // Lowercased so the suffix checks ignore case, e.g. "Game.XAPK" takes the xapk branch.
        String name = this.getName().toLowerCase();
        if (isApkFile(getName().toLowerCase())) {
            // Each weaker query runs only when the previous one returned null, ending with no
            // flags at all.
            int flag = PackageManager.GET_SIGNATURES
                    | PackageManager.GET_META_DATA;
            this.packageInfo = pm.getPackageArchiveInfo(getAbsolutePath(), flag);
            if (packageInfo == null) {
                packageInfo = pm.getPackageArchiveInfo(getAbsolutePath(), PackageManager.GET_SIGNATURES);
            }
            if (packageInfo == null) {
                packageInfo = pm.getPackageArchiveInfo(getAbsolutePath(), 0);
            }
            // If all three queries returned null, type stays UNKNOWN and the fields stay empty,
            // yet parseSuccess still becomes true.
            if (packageInfo != null) {
                PluginManifest mani = new PluginManifest(ctx, this.getAbsolutePath());
                type = mani.isModFile() ? FileType.MOD : FileType.APK;
                // Pointing both source paths at the archive lets loadLabel and loadIcon read
                // resources from a package that is not installed.
                packageInfo.applicationInfo.sourceDir = this.getAbsolutePath();
                packageInfo.applicationInfo.publicSourceDir = this.getAbsolutePath();
                metaData = packageInfo.applicationInfo.metaData;
                label = packageInfo.applicationInfo.loadLabel(pm);
                icon = packageInfo.applicationInfo.loadIcon(pm);
                versionCode = packageInfo.versionCode;
                versionName = packageInfo.versionName;
                signMD5 = PackageUtils.getSignaturesHash(packageInfo.signatures);
                getInstalledPkgInfo(ctx, packageInfo.packageName);
            }
        } else if (name.endsWith(".xapk")) {
            type = FileType.XAPK;
            try {
                // Any exception in this branch is swallowed, leaving type XAPK with partly filled
                // fields.
                String manifest = ApkExtractor.readEntryText(this.getAbsolutePath(), "manifest.json");
                Gson gson = new Gson();
                xapkBean = gson.fromJson(manifest, XapkManifest.class);
                versionCode = xapkBean.versionCode;
                versionName = xapkBean.versionName;
                xapkBean.detectConfigs();
                // 没有config.*分包时，检查base apk中是否包含arm64库
                if (!xapkBean.hasArmv7Config && !xapkBean.hasArm64Config && xapkBean.hasBaseConfig) {
                    try {
                        for (XapkManifest.SplitApkInfo info : xapkBean.splitApks) {
                            if (TextUtils.equals(info.id, "base")) {
                                String first = "lib/arm64-v8a/";
                                // Only the split with id "base" is extracted and scanned for arm64
                                // libraries; a failure just skips this check.
                                File apk = ApkExtractor.extractEntry(MyApp.getAppContext(), this.getAbsolutePath(), info.file);
                                if (AppFileUtils.zipContainsPrefix(apk.getAbsolutePath(), first)) {
                                    xapkBean.hasArm64Config = true;
                                }
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }
                // Looked up before the base APK is read, so the label and icon from the base APK
                // below replace those of an installed copy.
                getInstalledPkgInfo(ctx, this.xapkBean.packageName);
                for (XapkManifest.SplitApkInfo info : xapkBean.splitApks) {
                    if (TextUtils.equals("base", info.id)) {
                        // Extracted into a directory named by the hex hash of the file name; the
                        // method returns after the first base split.
                        File apk = ApkExtractor.extractEntryToDir(MyApp.getAppContext(), this.getAbsolutePath(), info.file, Integer.toHexString(getName().hashCode()));
                        PackageInfo pi = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
                        pi.applicationInfo.sourceDir = apk.getAbsolutePath();
                        pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
                        icon = pm.getApplicationIcon(pi.applicationInfo);
                        label = pm.getApplicationLabel(pi.applicationInfo);
                        return;
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (name.endsWith(".obb")) {
            // Example: "main.123.com.example.game.obb" gives versionName "123", versionCode 123
            // and obbPkgName "com.example.game" once "main.123." and ".obb" are stripped. A
            // non-numeric second part throws out of parse, so parseSuccess becomes false.
            String[] arr = this.getName().split("\\.");
            if (arr.length > 0 && TextUtils.equals(arr[0], "main")) {
                if (arr.length > 1) {
                    versionName = arr[1];
                    versionCode = Integer.parseInt(versionName);
                    obbPkgName = name.replace(arr[0] + "." + arr[1] + ".", "").replace(".obb", "");
                }
            }
            // Names whose first part is not "main" yield no package, so the type stays UNKNOWN.
            if (TextUtils.isEmpty(obbPkgName)) {
                return;
            }
            getInstalledPkgInfo(ctx, obbPkgName);
            type = FileType.OBB;
        } else if (name.endsWith(".apks")) {
            try {
                type = FileType.APKS;
                this.xapkBean = new XapkManifest();
                // base.apk must sit at the archive root; if it does not, the exception is
                // swallowed and only type and an empty xapkBean remain.
                File apk = ApkExtractor.extractEntryToDir(MyApp.getAppContext(), this.getAbsolutePath(), "base.apk", Integer.toHexString(getName().hashCode()));
                PackageInfo pi = pm.getPackageArchiveInfo(apk.getAbsolutePath(), 0);
                pi.applicationInfo.sourceDir = apk.getAbsolutePath();
                pi.applicationInfo.publicSourceDir = apk.getAbsolutePath();
                icon = pm.getApplicationIcon(pi.applicationInfo);
                label = pm.getApplicationLabel(pi.applicationInfo);
                // When the resolved label is only applicationInfo.name, the package name is shown
                // instead.
                if (TextUtils.equals(label, pi.applicationInfo.name)) {
                    label = pi.packageName;
                }
                // On API 26 and later, an adaptive icon is swapped for the default activity icon.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (icon instanceof AdaptiveIconDrawable) {
                        icon = pm.getDefaultActivityIcon();
                    }
                }
                xapkBean.packageName = pi.packageName;
                xapkBean.name = label.toString();
                xapkBean.versionCode = pi.versionCode;
                versionCode = xapkBean.versionCode;
                xapkBean.versionName = pi.versionName;
                versionName = xapkBean.versionName;
                getInstalledPkgInfo(ctx, pi.packageName);
                xapkBean.addSplitApk("base.apk");
                // Every file entry whose path contains "split" and ends in .apk is added, e.g.
                // "split_config.arm64_v8a.apk" also sets hasArm64Config.
                try (ZipFile zipFile = new ZipFile(getAbsolutePath())) {
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry en = entries.nextElement();
                        if (en.isDirectory()) {
                            continue;
                        }
                        String name2 = en.getName();
                        if (name2.contains("split") && name2.endsWith(".apk")) {
                            if (name2.contains("config.arm64_v8a")) {
                                xapkBean.hasArm64Config = true;
                            } else if (name2.contains("config.armeabi_v7a")) {
                                xapkBean.hasArmv7Config = true;
                            }
                            xapkBean.addSplitApk(name2);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        } else if (name.endsWith(".zip")) {
            // Takes the first file entry whose base name starts with "main." and has a second
            // part, e.g. "Android/obb/x/main.5.com.a.b.obb" gives versionCode 5, obbPkgName
            // "com.a.b" after cutting at the last dot, and the full entry path as obbNameInZip.
            try (ZipFile zf = new ZipFile(getAbsolutePath())) {
                for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements();) {
                    final ZipEntry zipEntry = entries.nextElement();
                    if (zipEntry.isDirectory()) {
                        continue;
                    }
                    File entryFile = new File(zipEntry.getName());
                    String[] arr = entryFile.getName().split("\\.");
                    if (arr.length > 0 && TextUtils.equals(arr[0], "main")) {
                        if (arr.length > 1) {
                            versionName = arr[1];
                            versionCode = Integer.parseInt(versionName);
                            obbPkgName = entryFile.getName().replace(arr[0] + "." + arr[1] + ".", "");
                            obbPkgName = obbPkgName.substring(0, obbPkgName.lastIndexOf('.'));
                            obbNameInZip = zipEntry.getName();
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            if (TextUtils.isEmpty(this.obbPkgName)) {
                return;
            }
            getInstalledPkgInfo(ctx, obbPkgName);
            type = FileType.ZIPOBB;
        }
    }

    /**
     * Prefers the device install over the sandbox copy.
     */
    public PackageInfo getInstalledPackageInfo() {
        return installedPackageInfo == null ? pluginPackageInfo : installedPackageInfo;
    }

    /**
     * Re-queries only if needRefresh is set. Example with file versionCode 10: installed 12 gives
     * Downgrade, 10 gives Replace, 8 gives Upgrade. A signature mismatch is reported only for a
     * device install and only when signMD5 is set.
     */
    public InstallStatus checkInstallStatus(Context ctx) {
        refresh(ctx);
        if (pluginPackageInfo != null) {
            if (pluginPackageInfo.versionCode == this.versionCode) {
                return InstallStatus.Replace;
            }
            if (pluginPackageInfo.versionCode > this.versionCode) {
                return InstallStatus.Downgrade;
            }
            return InstallStatus.Upgrade;
        } else if (installedPackageInfo != null) {
            if (!TextUtils.isEmpty(this.signMD5)
                    && !TextUtils.equals(this.signMD5, PackageUtils.getSignaturesHash(installedPackageInfo.signatures))) {
                return InstallStatus.InvalidSignature;
            }
            if (installedPackageInfo.versionCode == versionCode) {
                return InstallStatus.Replace;
            }
            if (installedPackageInfo.versionCode > this.versionCode) {
                return InstallStatus.Downgrade;
            }
            return InstallStatus.Upgrade;
        } else {
            return InstallStatus.Install;
        }
    }

    /**
     * An online alias for the package wins over the parsed label, then the manifest name, then the
     * OBB package name.
     */
    public CharSequence getLabel() {
        String alias = OnlineCfgManager.getInstance().getLabel(this.getPackageName());
        if (!TextUtils.isEmpty(alias)) {
            return alias;
        }
        if (!TextUtils.isEmpty(label)) {
            return label;
        }
        if (xapkBean != null) {
            return xapkBean.name;
        }
        if (type == FileType.OBB || type == FileType.ZIPOBB) {
            return obbPkgName;
        }
        return "";
    }

    public String getFileInfo(Context ctx) {
        // E.g. "game.apk(12.3 MB)"; the size text follows Formatter's locale rules.
        return String.format(Locale.getDefault(), "%s(%s)", getName(), Formatter.formatFileSize(ctx, length()));
    }

    /**
     * Same source order as getVersion and getLabel: archive info, then manifest, then OBB name.
     */
    public String getPackageName() {
        if (this.packageInfo != null) {
            return this.packageInfo.packageName;
        }
        if (this.xapkBean != null) {
            return this.xapkBean.packageName;
        }
        if (type == FileType.OBB || type == FileType.ZIPOBB) {
            return obbPkgName;
        }
        return "";
    }

    public String getType() {
        switch (type) {
            case XAPK:
            case APK:
            case APKS:
                return "【安装包】";
            case MOD:
                return "【MOD】";
            case OBB:
            case ZIPOBB:
                return "【数据包】";
            default:
                // Any other type falls back to the file's suffix as given by FileOps.
                return FileOps.getNameSuffix(this);
        }
    }

    /**
     * E.g. "1.2.0(v120)" for packages, and only "v5" for OBB data, which has no version name of
     * its own.
     */
    public String getVersion() {
        if (this.packageInfo != null) {
            return String.format(Locale.getDefault(), "%s(v%d)", packageInfo.versionName, packageInfo.versionCode);
        }
        if (this.xapkBean != null) {
            return String.format(Locale.getDefault(), "%s(v%d)", xapkBean.versionName, xapkBean.versionCode);
        }
        if (type == FileType.OBB || type == FileType.ZIPOBB) {
            return String.format(Locale.getDefault(), "v%d", versionCode);
        }
        return "";
    }

    @Override
    public String toString() {
        if (this.packageInfo != null) {
            return String.format("%s, %s", this.packageInfo, this.getAbsolutePath());
        }
        if (xapkBean != null) {
            return xapkBean.toString();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getPackageName()).append(" -- ").append(getVersion()).append(" -- ").append(getAbsolutePath());
        return builder.toString();
    }

    /**
     * Matches toString except that an XAPK or APKS shows the manifest summary.
     */
    public String toShortString() {
        if (this.packageInfo != null) {
            return String.format("%s, %s", this.packageInfo, this.getAbsolutePath());
        }
        if (xapkBean != null) {
            return xapkBean.getSummary();
        }
        StringBuilder builder = new StringBuilder();
        builder.append(getPackageName()).append(" -- ").append(getVersion()).append(" -- ").append(getAbsolutePath());
        return builder.toString();
    }

    /**
     * Re-queries whatever needRefresh holds.
     */
    public void forceRefresh(Context ctx) {
        getInstalledPkgInfo(ctx, this.getPackageName());
    }

    /**
     * Calls getInstalledPkgInfo only when needRefresh is set, so repeated calls are cheap.
     */
    public void refresh(Context ctx) {
        if (needRefresh) {
            getInstalledPkgInfo(ctx, this.getPackageName());
        }
    }
}
