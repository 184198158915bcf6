/*
 * Builds, on a background thread, the entries for a per-package file browser. If dirPath names an
 * existing directory, the result holds a back entry plus that directory's children, each tagged
 * Restore when dirPath lies under the backup directory and Normal otherwise, sorted by
 * compareEntries. If dirPath is empty, missing or not a directory, it instead returns a fixed
 * menu: backup and restore, plus data, external data, obb, native libs and clean when a package
 * name is set. Each load adds the backup, external and data directories to the static
 * excludedPaths set, which getParentPath checks to stop upward navigation at those roots.
 */
package mod.loader.hook;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfFile;

public class BackupFileLoader extends AsyncTaskLoader<List<BeanOfFile>> {

    private String dirPath;
    private String packageName;
    private boolean includeBack;
    // root directories above which navigation stops
    private static Set<String> excludedPaths = new HashSet<String>();

    public BackupFileLoader(Context context, String dirPath, String packageName, boolean includeBack) {
        super(context);
        this.dirPath = dirPath;
        this.packageName = packageName;
        this.includeBack = includeBack;
        // Loading begins as soon as the loader is constructed; it does not wait for a start call.
        forceLoad();
    }

    /**
     * Returns the parent directory, or null when the file is null or one of the excluded root directories.
     *
     * @param parentFile 目录
     * @return 父目录
     */
    public static String getParentPath(File parentFile) {
        if (parentFile == null) return null;
        String unUsePath = parentFile.getAbsolutePath();
        // The comparison uses the exact absolute path. A path that differs only by a trailing
        // separator or a symbolic link does not match.
        if (excludedPaths.contains(unUsePath)) {
            return null;
        }
        return parentFile.getParent();
    }

    // back entry first, then directories by child count, then files by size
    private static int compareEntries(BeanOfFile fileEntry, BeanOfFile otherEntry) {
        // The back entry is detected only when it is the second argument, and is then ranked ahead
        // of the first.
        if (otherEntry.action == BeanOfFile.Actions.GoBack) {
            return 1;
        }
        if (fileEntry.file.isFile() && otherEntry.file.isFile()) {
            //如果都是文件，按大小排序
            return Long.compare(otherEntry.file.length(), fileEntry.file.length());
        } else if (fileEntry.file.isDirectory() && otherEntry.file.isDirectory()) {
            return otherEntry.flags - fileEntry.flags;
        } else if (otherEntry.file.isFile() && !fileEntry.file.isFile()) {
            return -1;
        } else if (!otherEntry.file.isFile() && fileEntry.file.isFile()) {
            return 1;
        }
        return 0;
    }

    @Override
    public List<BeanOfFile> loadInBackground() {
        File backupFile = BackupUtils.getBackupFile(packageName);
        File extraFile = new File(VirtualPackageManager.getExternalUserDir(MyApp.getSandboxId(), packageName));
        File dataFile = new File(VirtualPackageManager.getUserDataDir(MyApp.getSandboxId(), packageName));
        // The roots are registered before listing, so the entries produced by this load already
        // resolve their parents against them.
        excludedPaths.add(backupFile.getAbsolutePath());
        excludedPaths.add(extraFile.getAbsolutePath());
        excludedPaths.add(dataFile.getAbsolutePath());
        // Used below as a path prefix, so it hides everything inside the package's app_mods
        // folder, not just the folder itself.
        File modsPath = new File(dataFile, "/app_mods");
        List<BeanOfFile> fileData = new ArrayList<BeanOfFile>();
        if (!TextUtils.isEmpty(dirPath)) {
            File targetFile = new File(dirPath);
            if (targetFile.exists() && targetFile.isDirectory()) {
                String parentPath = targetFile.getName();
                // The back entry's file is null when includeBack is true and the target directory
                // otherwise. Its detail text is the directory's own name.
                BeanOfFile backEntry = new BeanOfFile(includeBack?null:targetFile, getContext().getString(R.string.file_back),
                        parentPath, 0, BeanOfFile.Actions.GoBack, R.drawable.ic_back);
                fileData.add(backEntry);
                try{
                    // If listFiles fails or returns null, the exception is swallowed and only the
                    // entries added so far are returned.
                    for (File entryFile : targetFile.listFiles()) {
                        boolean isModsFile = entryFile.getAbsolutePath().startsWith(modsPath.getAbsolutePath());
                        if (!BuildInfo.canShowMods() && isModsFile) {
                            //omit mods files
                            continue;
                        }
                        if (!entryFile.exists()) {
                            continue;
                        }
                        String contentDetail = "";
                        // Files get a detail of date, a tab, and size. Directories get a
                        // child-count string, and that count is also stored in flags, which
                        // compareEntries sorts by. Any other entry shows its URI and keeps flags
                        // at 0.
                        int fileFlags = 0;
                        if (entryFile.isFile()) {
                            //文件为文件，显示日期和大小
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                            contentDetail = sdf.format(new Date(entryFile.lastModified())) + "\t" + Formatter.formatFileSize(getContext(), entryFile.length());
                        } else if (entryFile.isDirectory()) {
                            int dirCount = FileOps.countChildren(entryFile);
                            String dirlevel = getContext().getString(R.string.file_in_folder, dirCount);
                            contentDetail = dirlevel;
                            fileFlags = dirCount;
                        } else {
                            contentDetail = entryFile.toURI().toString();
                        }
                        BeanOfFile fileEntry = new BeanOfFile(entryFile, entryFile.getName(), contentDetail, fileFlags,
                                dirPath.startsWith(backupFile.getAbsolutePath())? BeanOfFile.Actions.Restore: BeanOfFile.Actions.Normal);
                        // Every listed child starts out selected; the back entry does not.
                        fileEntry.selected = true;
                        fileData.add(fileEntry);
                    }
                } catch (Exception ignored) {}
            }
        }
        // An empty list here means no directory was listed, because a listed directory always
        // contains at least the back entry.
        if (fileData.size() == 0) {
            // The backup, restore and clean entries all point at the backup directory and share
            // this child count.
            int saveCount = FileOps.countChildren(backupFile);
            fileData.add(new BeanOfFile(backupFile, getContext().getString(R.string.file_backup), getContext().getString(R.string.file_backup_desc), saveCount, BeanOfFile.Actions.Backup, R.drawable.ic_save));
            fileData.add(new BeanOfFile(backupFile, getContext().getString(R.string.file_restore), getContext().getString(R.string.file_restore_desc), saveCount, BeanOfFile.Actions.Restore, R.drawable.ic_load));
            if (!TextUtils.isEmpty(packageName)) {
                fileData.add(new BeanOfFile(dataFile, getContext().getString(R.string.file_data), getContext().getString(R.string.file_data_desc), FileOps.countChildren(dataFile)));
                fileData.add(new BeanOfFile(extraFile, getContext().getString(R.string.file_ext_data), getContext().getString(R.string.file_extdata_desc), FileOps.countChildren(extraFile)));
                // Each file in the external Android/obb/<package> directory becomes an Obb entry
                // showing its size. If none are found or the listing fails, a single Obb entry
                // with a null file is added instead.
                boolean hasFound = false;
                try {
                    File[] obbFiles = new File(Environment.getExternalStorageDirectory(), "Android/obb/"+packageName).listFiles();
                    if (obbFiles != null && obbFiles.length > 0) {
                        for (File file : obbFiles) {
                            fileData.add(new BeanOfFile(file, file.getName(), getContext().getString(R.string.file_obb_desc_2, Formatter.formatFileSize(getContext(), file.length())),0, BeanOfFile.Actions.Obb, R.drawable.ic_lib));
                            hasFound = true;
                        }
                    }
                } catch (Exception e) {
                }
                if (!hasFound) {
                    //没有放入 obb 目录
                    fileData.add(new BeanOfFile(null, getContext().getString(R.string.file_obb_desc), getContext().getString(R.string.file_nobb_desc) ,0, BeanOfFile.Actions.Obb, R.drawable.ic_lib));
                }
                try{
                    // If resolving the native library path throws, the lib entry is simply left
                    // out.
                    File libPath = new File(VirtualPackageManager.getNativeLibPath(packageName, true));
                    fileData.add(new BeanOfFile(libPath, getContext().getString(R.string.file_lib), getContext().getString(R.string.file_lib_desc), FileOps.countChildren(libPath), BeanOfFile.Actions.Libs, R.drawable.ic_runtime));
                } catch (Exception ignored) {}
                fileData.add(new BeanOfFile(backupFile, getContext().getString(R.string.file_clean), getContext().getString(R.string.file_clean_desc), saveCount, BeanOfFile.Actions.Clean, R.drawable.ic_remove));
            }
        } else {
            //没有目录才显示所有内容，否则当前目录+子目录/文件排序
            Collections.sort(fileData, (fileEntry, otherEntry) -> BackupFileLoader.compareEntries(fileEntry, otherEntry));
        }
        return fileData;
    }

}
