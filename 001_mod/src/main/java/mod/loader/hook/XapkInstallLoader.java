/*
 * Prepares an OBB, XAPK or APKS file for installation on a loader worker thread. loadInBackground
 * places OBB-only input under Android/obb and returns null. Otherwise it extracts any expansion
 * files and checks the permission to install unknown apps. It then returns the file unchanged,
 * extracts its split APKs into the external cache, or extracts a lone base APK as a new XapkFile.
 * Each zip entry name is checked with resolveInside before it is extracted, and a null result
 * means nothing is ready to install.
 */
package mod.loader.hook;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.utils.XapkFile;

public class XapkInstallLoader extends AsyncTaskLoader<XapkFile> {
    private XapkFile xapkFile;

    public XapkInstallLoader(Context context, XapkFile xapkFile) {
        super(context);
        this.xapkFile = xapkFile;
        // forceLoad starts loading as soon as the loader is built, rather than waiting for a start
        // request.
        forceLoad();
    }

    /**
     * Resolves name under base and throws unless its canonical path lies inside base. The
     * separator is appended so that a sibling such as /sdcard2 does not pass for base /sdcard. For
     * example, name "../x" under /sdcard resolves to /x and is rejected.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!file.getCanonicalPath().startsWith(prefix)) {
            throw new IOException("Entry outside target directory: " + name);
        }
        return file;
    }

    @Override
    public XapkFile loadInBackground() {
        // A standalone OBB (or a zip holding one) is only placed into Android/obb.
        if (!TextUtils.isEmpty(xapkFile.obbPkgName)) {
            // A plain .obb is copied into Android/obb/<obbPkgName> under its own name.
            if (xapkFile.getName().endsWith(".obb")) {
                File obbDir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + xapkFile.obbPkgName);
                File target = new File(obbDir, xapkFile.getName());
                FileUtils.copyFile(xapkFile, target);
            } else if (xapkFile.getName().endsWith(".zip") && !TextUtils.isEmpty(xapkFile.obbNameInZip)) {
                try {
                    // The entry is extracted under Android/obb with its zip path, then moved into
                    // the package's obb folder if it landed elsewhere. Failures here are caught
                    // and do not stop the method.
                    File obbRoot = new File(Environment.getExternalStorageDirectory(), "Android/obb/");
                    File extracted = resolveInside(obbRoot, xapkFile.obbNameInZip);
                    ZipUtils.extractFile(xapkFile.getAbsolutePath(), xapkFile.obbNameInZip, obbRoot.getAbsolutePath());
                    File target = new File(Environment.getExternalStorageDirectory(),
                            "Android/obb/" + xapkFile.obbPkgName + "/" + extracted.getName());
                    if (!extracted.equals(target)) {
                        FileOps.moveFileSafely(extracted, target);
                    }
                } catch (Exception e) {
                    xapkFile.getName();
                    XapkFile file = xapkFile;
                    String obbNameInZip = file.obbNameInZip;
                    String obbPkgName = file.obbPkgName;
                }
            }
            // This branch returns null whether or not the copy succeeded.
            return null;
        }
        XapkManifest xapkBean = xapkFile.xapkBean;
        if (xapkBean != null) {
            List<XapkManifest.Expansion> expansions = xapkBean.expansions;
            if (expansions != null) {
                // Each expansion is extracted under external storage and retried into the package
                // storage dir if it doesn't appear there. A failing expansion gives null.
                for (XapkManifest.Expansion expansion : expansions) {
                    try {
                        File externalStorageDirectory = Environment.getExternalStorageDirectory();
                        File file = resolveInside(externalStorageDirectory, expansion.file);
                        ZipUtils.extractFile(xapkFile.getAbsolutePath(), expansion.file, externalStorageDirectory.getAbsolutePath());
                        if (!file.exists()) {
                            File fallbackDir = new File(StoragePaths.getPackageStorageDir(MyApp.getInstance(), xapkFile.getPackageName()));
                            file = resolveInside(fallbackDir, expansion.file);
                            ZipUtils.extractFile(xapkFile.getAbsolutePath(), expansion.file, fallbackDir.getAbsolutePath());
                        }
                        Formatter.formatFileSize(getContext(), file.length());
                    } catch (Exception e) {
                        return null;
                    }
                }
            }
        }
        // On Android O and later, the app needs permission to install packages. Without it, a
        // toast is shown and null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !getContext().getPackageManager().canRequestPackageInstalls()) {
            CustomToast.showFormatted(getContext(),
                    getContext().getString(R.string.install_no_perm, getContext().getString(R.string.app_name)));
            return null;
        }
        XapkFile current = xapkFile;
        // A file whose packageInfo is already known and whose type is not APKS is returned as-is,
        // with no extraction.
        if (current.packageInfo != null && current.type != XapkFile.FileType.APKS) {
            return current;
        }
        XapkManifest manifest = current.xapkBean;
        if (manifest != null && manifest.splitApks != null) {
            // With more than one split, each is extracted into externalCache/<package>, and the
            // armeabi_v7a config is skipped when excluded. A failing split gives null.
            if (xapkFile.xapkBean.splitApks.size() > 1) {
                // One folder per package name keeps the splits of different apps apart.
                File splitDir = new File(getContext().getExternalCacheDir(), xapkFile.getPackageName());
                splitDir.mkdirs();
                for (XapkManifest.SplitApkInfo split : xapkFile.xapkBean.splitApks) {
                    if (xapkFile.xapkBean.excludeArmeabiV7a && TextUtils.equals(split.id, "config.armeabi_v7a")) {
                        continue;
                    }
                    try {
                        File splitFile = resolveInside(splitDir, split.file);
                        // Any earlier copy is deleted before extraction, and split.path records
                        // where the new one landed.
                        FileUtils.rm(splitFile);
                        ZipUtils.extractFile(xapkFile.getAbsolutePath(), split.file, splitDir.getAbsolutePath());
                        split.path = splitFile.getAbsolutePath();
                        ApkHelper.prepare(getContext(), split.path);
                    } catch (Exception e) {
                        String name = split.id;
                        return null;
                    }
                }
                // Once every kept split is extracted and prepared, the same XapkFile is returned
                // with its split paths filled in.
                return xapkFile;
            }
            // A single split is handled only when its id is base; any other lone split falls
            // through to null.
            XapkManifest.SplitApkInfo split = xapkFile.xapkBean.splitApks.get(0);
            if (TextUtils.equals(split.id, "base")) {
                try {
                    File file = resolveInside(getContext().getExternalCacheDir(), split.file);
                    FileUtils.rm(file);
                    ZipUtils.extractFile(xapkFile.getAbsolutePath(), split.file, getContext().getExternalCacheDir().getAbsolutePath());
                    // The extracted base APK becomes a new XapkFile that points at the cache copy.
                    return new XapkFile(getContext(), file.getAbsolutePath());
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
