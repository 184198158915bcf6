/*
 * Holds one version descriptor, mapped to JSON with Gson, that comes from the server, from the
 * saved upgrade file, or from the installed APK. load() and save() persist it through the upgrade
 * file, and fromInstalledApp() builds one from the running package and writes it to the external
 * upgrade file. The instance methods compare it with the built-in code 253 (2.5.3) and find its
 * APK in Downloads. They also check that file against versionCode and md5 and hand it to the
 * installer.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.utils.XapkFile;

/**
 * 版本信息
 */
public class VersionInfo {
    /**
     * Compared with the built-in 253 in getVersionMessage and with the archive's versionCode in
     * isDownloaded.
     */
    @SerializedName("vercode")
    public int versionCode;
    @SerializedName("vername")
    public String versionName;
    @SerializedName("min_sdk_version")
    public int minSdkVersion;
    @SerializedName("target_sdk_version")
    public int targetSdkVersion;
    @SerializedName("size")
    public long size;
    /**
     * Compared as text with Md5Utils.fileMd5 of the APK in Downloads.
     */
    @SerializedName("md5")
    public String md5;
    /**
     * Holds LoaderConfig.apkUrl when the info is built from the installed app.
     */
    @SerializedName("urls")
    public List<String> urls;
    /**
     * localised log
     */
    @SerializedName("logs")
    public Map<String, String> logs;
    /**
     * not from server, from app installed
     */
    public boolean fromApp = false;

    /**
     * get VersionInfo from file, or a default one for this build
     */
    public static VersionInfo load() {
        // A read or parse error, or a file that parses to null, falls through to the built-in
        // default below.
        try {
            File file = LoaderConfig.getUpgradeFile();
            VersionInfo info = new Gson().fromJson(FileUtils.readTextFile(file), VersionInfo.class);
            if (info != null) {
                return info;
            }
        } catch (Exception e) {
        }
        // The default sets only the name and code. Its size is 0 and its logs are null, so
        // getLocalizedLog returns null for it.
        VersionInfo info = new VersionInfo();
        info.versionName = "2.5.3";
        info.versionCode = 253;
        return info;
    }

    public static void save(VersionInfo info) {
        write(info, LoaderConfig.getUpgradeFile());
    }

    private static void write(VersionInfo info, File file) {
        // Null info is ignored and leaves any existing file untouched.
        if (info == null) {
            return;
        }
        try {
            // The old file is deleted first. If serialising or writing then fails, the exception
            // is swallowed and the file may be left missing.
            FileUtils.rm(file);
            Gson gson = new GsonBuilder().setPrettyPrinting().create();
            String json = gson.toJson(info, VersionInfo.class);
            FileUtils.stringToFile(file, json);
        } catch (Exception e) {
        }
    }

    public static VersionInfo fromInstalledApp() {
        // Returns null without touching any file when BuildInfo.isEnabled() is false.
        if (!BuildInfo.isEnabled()) {
            return null;
        }
        try {
            File file = new File(MyApp.getOwnPackageInfo().applicationInfo.sourceDir);
            VersionInfo info = new VersionInfo();
            info.versionName = "2.5.3";
            info.versionCode = 253;
            info.targetSdkVersion = MyApp.getOwnPackageInfo().applicationInfo.targetSdkVersion;
            info.minSdkVersion = MyApp.getOwnPackageInfo().applicationInfo.minSdkVersion;
            // The digest and size come from the APK file at sourceDir.
            info.md5 = Md5Utils.fileMd5(file);
            info.logs = new HashMap<>();
            info.size = file.length();
            // Stores one log per configured language. A copy of the current configuration with
            // that locale gives a context whose last_version string is stored under the language
            // code, for example en.
            for (String language : LoaderConfig.languages) {
                Configuration configuration = new Configuration(
                        MyApp.getContext().getResources().getConfiguration());
                configuration.setLocale(new Locale(language));
                Context localizedContext =
                        MyApp.getContext().createConfigurationContext(configuration);
                info.logs.put(
                        language, localizedContext.getString(R.string.last_version));
            }

            info.urls = new ArrayList<>();
            info.urls.add(LoaderConfig.apkUrl);
            // Written before fromApp is set, so the saved JSON has fromApp false; Gson also
            // serialises that public field.
            write(info, LoaderConfig.getExternalUpgradeFile());
            info.fromApp = true;
            return info;
        } catch (Exception e) {
        }
        return null;
    }

    public File getApkFile() {
        // For example, versionName 2.5.3 gives mod.loader.armv8a_2.5.3.apk in the public Downloads
        // directory, and a null name gives mod.loader.armv8a_null.apk.
        String str = "mod.loader.armv8a_" + versionName + ".apk";
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), str);
    }

    public String getLocalizedLog() {
        // Null or empty logs give null, and then no size is appended.
        if (logs == null || logs.size() == 0) {
            return null;
        }
        // Lookup order is the device language, then en, then zh. For example, a device set to fr
        // with logs {en: Fixes} gets Fixes.
        String log = logs.get(
                java.util.Locale.getDefault().getLanguage());
        if (log == null) {
            log = logs.get(Locale.ENGLISH.getLanguage());
        }
        if (log == null) {
            log = logs.get(Locale.CHINESE.getLanguage());
        }
        // The formatted size is appended only when a log was found and size is positive.
        if (size > 0 && log != null) {
            return log + "\n\n" + AppFileUtils.formatByteSize(size);
        }
        return log;
    }

    public String getVersionMessage() {
        // 253 is the built-in version code. For example, versionCode 260 takes the new branch and
        // 240 the old one.
        if (253 == versionCode) {
            return MyApp.getContext().getString(R.string.app_github_version_same, "2.5.3");
        } else if (253 < versionCode) {
            return MyApp.getContext().getString(R.string.app_github_version_new, versionName, versionCode);
        } else {
            // Passes the built-in code 253 and the received code as format arguments.
            return MyApp.getContext().getString(R.string.app_github_version_old, 253, versionCode);
        }
    }

    public void download() {
        // No transfer happens here. The installer gets the path from getApkFile(), and
        // isDownloaded() checks that file.
        File apk = getApkFile();
        XapkFile xapkFile = new XapkFile(MyApp.getContext(), apk.getAbsolutePath());
        PackageInstallHelper.launchInstaller(MyApp.getContext(), xapkFile);
    }

    public boolean isDownloaded() {
        File apk = getApkFile();
        // Checks run from cheapest to most costly: existence, then parsing the archive, then
        // versionCode, then the md5 of the whole file.
        if (!apk.exists()) {
            return false;
        }
        PackageInfo info = MyApp.getContext().getPackageManager().getPackageArchiveInfo(apk.getAbsolutePath(), 0);
        if (info == null) {
            return false;
        }
        // A leftover file from another version is rejected here, before any hashing.
        if (info.versionCode != versionCode) {
            return false;
        }
        String md5 = Md5Utils.fileMd5(apk);
        // TextUtils.equals handles null, so a null digest matches only a null md5 field.
        return TextUtils.equals(md5, this.md5);
    }

    @NonNull
    @Override
    public String toString() {
        // For example, 2.5.3_v253.
        return versionName + "_v" + versionCode;
    }
}
