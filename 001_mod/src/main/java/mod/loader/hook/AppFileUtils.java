/*
 * Static helpers for a loader app. They look inside APK or zip archives for native library
 * folders, format durations, sizes, timestamps and paths for display, read a time from an HTTP
 * Date header, and open system or store screens through intents. The methods do not share state.
 * Several call MyApp.getAppContext() for resources and display metrics. Each zip scanner opens a
 * ZipFile, stops at the first matching entry and swallows any exception, so an unreadable archive
 * gives false or none instead of throwing.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfModFile$SUPPORT_ABI;

public class AppFileUtils {

    /**
     * Scans entries in archive order and returns true at the first name that starts with prefix.
     * For example, prefix "lib/arm64-v8a/" matches "lib/arm64-v8a/libx.so". A missing or corrupt
     * file gives false, because the exception is caught.
     */
    public static boolean zipContainsPrefix(String filename, String prefix) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(filename);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().startsWith(prefix)) {
                    return true;
                }
            }
        } catch (Exception exception) {
        } finally {
            // Close has its own try so that a failure to close cannot replace the result. The
            // finally block also runs after the early return true.
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
            }
        }
        return false;
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel. For example, 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dpToPx(int dipValue) {
        float scale = MyApp.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The ABI comes from the first lib/ entry met in archive order, not from the best one. An
     * archive with both 32- and 64-bit folders is classified by whichever comes first. Both
     * armeabi-v7a and armeabi map to armv7a. The trailing slash keeps "lib/armeabi/" from matching
     * "lib/armeabi-v7a/". No lib entries, or an unreadable file, gives none.
     */
    public static BeanOfModFile$SUPPORT_ABI detectAbi(String filename) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(filename);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.getName().startsWith("lib/armeabi-v7a/")) {
                    return BeanOfModFile$SUPPORT_ABI.armv7a;
                } else if (entry.getName().startsWith("lib/arm64-v8a/")) {
                    return BeanOfModFile$SUPPORT_ABI.armv8a;
                } else if (entry.getName().startsWith("lib/armeabi/")) {
                    return BeanOfModFile$SUPPORT_ABI.armv7a;
                }
            }
        } catch (Exception exception) {
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (Exception e) {
            }
        }
        return BeanOfModFile$SUPPORT_ABI.none;
    }

    /**
     * Three ranges. Under 1000 ms the result is the count plus a unit suffix. Under a minute it is
     * whole seconds, the suffix, then the leftover milliseconds. Otherwise it is minutes, a
     * separator, seconds, the suffix and milliseconds. Milliseconds are appended without padding,
     * so 1005 ms reads as seconds 1 followed by 5. Negative input falls into the first branch.
     */
    public static String formatDuration(long ms) {
        long n3;
        StringBuilder stringBuilder;
        if (ms < 1000) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("\u6beb\u79d2");
            return ms + stringBuilder.toString();
        }
        if (ms < 60000L) {
            long n = ms / 1000;
            long n2 = ms % 1000;
            stringBuilder = new StringBuilder();
            stringBuilder.append("\u79d2");
            return n + stringBuilder.toString() + n2;
        }
        long n4 = ms / 60000L;
        // Subtracting the whole minutes before dividing keeps seconds in 0–59. For 75250 ms: n4 =
        // 1, n5 = (75250 − 60000) / 1000 = 15, and n3 = 250.
        long n5 = (ms - n4 * 60000L) / 1000L;
        n3 = ms % 1000L;
        stringBuilder = new StringBuilder();
        stringBuilder.append("\u79d2");
        return n4 + "\u5206" + n5 + stringBuilder.toString() + n3;
    }

    public static String formatFileLength(File file) {
        return formatByteSize(file.length());
    }

    public static String formatPathLength(String path) {
        return formatFileLength(new File(path));
    }

    /**
     * File.lastModified returns 0 for a missing file. That is below the cutoff in formatTimestamp,
     * so a missing file shows the error string instead of a date.
     */
    public static String formatLastModified(File file) {
        return formatTimestamp(file.lastModified(), R.string.app_date_ymdhm);
    }

    public static String formatPathModified(String path) {
        return formatLastModified(new File(path));
    }

    public static String displayPathOf(File file) {
        String path = file.getAbsolutePath();
        return displayPath(path);
    }

    public static String displayPath(String path) {
        // String.replace swaps every occurrence of the external storage root for a fixed label,
        // not just a leading one.
        return path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "存储空间");
    }

    public static String describeLocationOf(File file) {
        String path = file.getAbsolutePath();
        return describeLocation(path);
    }

    /**
     * Prefixes are tested in a fixed order and the first match wins, which matters when one root
     * is a prefix of another. Null or empty input comes back unchanged. A path under none of the
     * roots is returned as is. The test is plain startsWith, so a sibling path such as the root
     * followed by "2" also matches and is trimmed.
     */
    public static String describeLocation(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }

        if (path.startsWith(VirtualPackageManager.getUserRootDir(MyApp.getSandboxId()))) {
            return "内部沙盒空间：" + path.substring(VirtualPackageManager.getUserRootDir(MyApp.getSandboxId()).length());
        }

        if (path.startsWith(VirtualPackageManager.getExternalDataDir(MyApp.getSandboxId()))) {
            return "外部沙盒空间：" + path.substring(VirtualPackageManager.getExternalDataDir(MyApp.getSandboxId()).length());
        }

        if (path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            return "外置存储：" + path.substring(Environment.getExternalStorageDirectory().getAbsolutePath().length());
        }

        // The parent of getFilesDir() is the app's private data directory, so the label replaces
        // that whole directory prefix.
        if (path.startsWith(MyApp.getAppContext().getFilesDir().getParent())) {
            return "内部存储：" + path.substring(MyApp.getAppContext().getFilesDir().getParent().length());
        }
        return path;
    }

    public static String formatByteSize(long bytes) {
        // Formatter.formatFileSize picks the unit and decimal places for the context's locale.
        return Formatter.formatFileSize(MyApp.getAppContext(), bytes);
    }

    /**
     * A timestamp below the fixed cutoff returns the error string. This includes the 0 that
     * fetchNetworkTime returns on failure. The pattern comes from the given string resource. A new
     * SimpleDateFormat is built on each call, so no instance is shared between threads.
     */
    public static String formatTimestamp(long timespan, int formatRes) {
        if (timespan < 1_109_898_780_000L) {
            return MyApp.getAppContext().getString(R.string.app_time_err);
        }
        SimpleDateFormat formatter = new SimpleDateFormat(MyApp.getAppContext().getString(formatRes), Locale.CHINA);
        return formatter.format(new Date(timespan));
    }

    /**
     * Fallback URLs, tried in this order only when no base URL is configured.
     */
    static final String[] probeUrls = {"https://www.microsoft.com/", "https://www.apple.com/", "https://www.epochconverter.com/",
            "https://www.weather.com/", "https://www.mi.com"};

    /**
     * Returns the Date header, in epoch milliseconds, of the first response with status 200. A
     * non-null LoaderConfig.getBaseUrl() replaces the whole fallback list with that single URL.
     * Each attempt allows 3 s to connect and 3 s to read, and any error moves on to the next URL.
     * Returns 0 if every attempt fails. getDate also returns 0 when the header is absent.
     */
    public static long fetchNetworkTime() {
        String base = LoaderConfig.getBaseUrl();
        for (String probeUrl : base != null ? new String[]{base} : probeUrls) {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(probeUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(3000);
                conn.setReadTimeout(3000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    return conn.getDate();
                }
            } catch (Exception e) {
            } finally {
                // Runs after every attempt, including the successful one, because finally runs
                // after return.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return 0;
    }

    /**
     * For certain manufacturer strings, tries that vendor's permission editor for this package and
     * returns when startActivity succeeds. If the launch throws, control falls through to the
     * standard app details screen. One vendor branch tries a second component before falling
     * through.
     */
    public static void openPermissionSettings(Context context) {
        Intent intent;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.toLowerCase().contains("xiaomi")) {
            try {
                intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
                intent.putExtra("extra_pkgname", context.getPackageName());
                context.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        } else if (manufacturer.toLowerCase().contains("oppo")) {
            try {
                intent = new Intent("com.oppo.safe.permission.PermissionAppManager");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.oppo.safe", "com.oppo.safe.permission.PermissionAppManager");
                intent.putExtra("packageName", context.getPackageName());
                context.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        } else if (manufacturer.toLowerCase().contains("vivo")) {
            try {
                intent = new Intent("com.vivo.permissionmanager.action.PERMISSION_SETTING");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packagename", context.getPackageName());
                context.startActivity(intent);
                return;
            } catch (Exception e) {
                try {
                    intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClassName("com.vivo.securedaemonservice", "com.vivo.securedaemonservice.AppPermissionActivity");
                    context.startActivity(intent);
                    return;
                } catch (Exception e1) {
                }
            }
        } else if (manufacturer.toLowerCase().contains("huawei")) {
            try {
                intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
                intent.putExtra("packageName", context.getPackageName());
                context.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        } else if (manufacturer.toLowerCase().contains("honor") || manufacturer.equalsIgnoreCase("OCE") || Build.BRAND.toLowerCase().contains("honor")) {
            try {
                intent = new Intent("com.hihonor.security.permission.ACTION_MANAGE_ALL_PERMISSIONS");
                intent.putExtra("packageName", context.getPackageName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            } catch (Exception e) {
            }
        }
        // Reached when no vendor branch matched or when the vendor launch threw.
        intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    /**
     * When the package's extracted native library directory holds files, first looks in the APK
     * for the exact entry prefix + name of the first listed file. For example, "lib/arm64-v8a/" +
     * "libfoo.so" gives "lib/arm64-v8a/libfoo.so". The order of listFiles is not specified.
     * Without a hit, or when the directory is empty or missing, any entry under prefix counts. The
     * exact name always starts with prefix, so a hit is a shortcut to the same answer as the
     * prefix scan.
     */
    public static boolean hasNativeLib(PackageInfo packageInfo, String prefix) {
        File nativeDir = TextUtils.isEmpty(packageInfo.applicationInfo.nativeLibraryDir) ? null : new File(packageInfo.applicationInfo.nativeLibraryDir);
        File[] files = nativeDir != null ? nativeDir.listFiles() : null;
        if (files != null && files.length > 0) {
            String name = files[0].getName();
            String lookUp = prefix + name;
            ZipFile zipFile = null;
            try {
                zipFile = new ZipFile(packageInfo.applicationInfo.sourceDir);
                Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry entry = enumeration.nextElement();
                    if (TextUtils.equals(entry.getName(), lookUp)) {
                        return true;
                    }
                }
            } catch (Exception exception) {
            } finally {
                try {
                    if (zipFile != null) {
                        zipFile.close();
                    }
                } catch (Exception e) {
                }
            }
            return zipContainsPrefix(packageInfo.applicationInfo.sourceDir, prefix);
        } else {
            return zipContainsPrefix(packageInfo.applicationInfo.sourceDir, prefix);
        }
    }

    /**
     * getLaunchIntentForPackage returns null for a package with no launcher entry. The resulting
     * NullPointerException is caught, so the call then does nothing.
     */
    public static void launchApp(Context context, String pkgName) {
        try {
            PackageManager manager = context.getPackageManager();
            Intent intent = manager.getLaunchIntentForPackage(pkgName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * When appstorePkgName is non-empty, the intent is restricted to that store. If starting it
     * fails, a toast appears only when the store is the compared package. Other failures pass
     * silently.
     */
    public static void openMarketPage(Context context, String pkgName, String appstorePkgName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            if (!TextUtils.isEmpty(appstorePkgName)) {
                intent.setPackage(appstorePkgName);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
            if (TextUtils.equals(appstorePkgName, "com.android.vending")) {
                CustomToast.show2(context, R.string.chat_pkg_store_gms_error);
            }
        }
    }

    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String fileName) {
        try {
            // The file lands at DCIM/<own package>/<fileName>.png. fileName should carry no
            // extension, because ".png" is appended.
            File savedir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), String.format("%s/%s.png", context.getPackageName(), fileName));
            BitmapUtils.saveBitmap(bitmap, savedir);
            MediaStore.Images.Media.insertImage(context.getContentResolver(), savedir.getAbsolutePath(), savedir.getName(), null);
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(savedir));
            context.sendBroadcast(intent);
            // Returns false on any exception thrown by the save, the media insert or the
            // broadcast. A file already written stays on disk.
            return true;
        } catch (Exception exception) {
            return false;
        }
    }
}
