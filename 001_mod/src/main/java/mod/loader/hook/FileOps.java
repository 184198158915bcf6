/*
 * Collects file helpers used across the loader: copying and moving files and directory trees,
 * stream-to-file writing, content comparison, extension and MIME lookup, size totals and symlink
 * checks. Tree walks use a work list drained from the front instead of recursion, and
 * listFilesSafe supplies every listing so that missing or unreadable directories count as empty.
 * Most methods report failure as false or 0 instead of throwing.
 */
package mod.loader.hook;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mod.loader.arm.AppLog;

public class FileOps {
    /**
     * Copies a file or a directory to the target path.
     */
    public static boolean copy(File src, File dst) {
        // Don't copy if src or dst is null.
        if (src == null || dst == null) return false;

        // Don't copy if src doesn't exist.
        if (!src.exists()) {
            src.exists();
            return false;
        }

        //Don't copy if src is a directory but dst is not.
        if (src.isDirectory() && !dst.isDirectory() && dst.exists()) {
            // Example: src is a folder and dst is an existing regular file.
            return false;
        }

        // If src is a directory, copy all children.
        boolean isSuccess = false;
        // A directory is copied file by file. For a single file, an IOException from opening src
        // leaves the result false.
        if (src.isDirectory()) {
            isSuccess = copyDirectory(src, dst);
        } else {
            try (FileInputStream fis = new FileInputStream(src)) {
                isSuccess = writeStreamToFile(fis, dst);
            } catch (IOException ignored) {
            }
        }
        return isSuccess;
    }

    /**
     * Copy all children files.
     */
    private static boolean copyDirectory(File src, File dst) {
        AppLog.ensureNotMainThread();
        if(!src.isDirectory()) return false;
        boolean isSuccess = true;
        String prefixOfSub = src.getAbsolutePath();
        // Walks the tree breadth-first. Each file goes to dst plus its path relative to src, e.g.
        // src /a with file /a/b/c.txt lands at dst/b/c.txt.
        List<File> subsOfSrc = new ArrayList<File>(Arrays.asList(listFilesSafe(src)));
        while(!subsOfSrc.isEmpty()) {
            File target = subsOfSrc.remove(0);
            if(target.isDirectory()) {
                subsOfSrc.addAll(Arrays.asList(listFilesSafe(target)));
            } else {
                String suffix = target.getAbsolutePath().replace(prefixOfSub, "");
                // &= keeps copying after a failure but reports false if any file failed.
                // Directories are only expanded, never created, so empty subfolders are not
                // reproduced in dst.
                isSuccess &= copy(target, new File(dst, suffix));
            }
        }
        return isSuccess;
    }

    /**
     * Writes input stream to target file.
     */
    public static boolean writeStreamToFile(InputStream input, File dst) {
        try {
            // An existing dst is deleted first, so its old content never survives, even when the
            // write then fails.
            if (dst.exists()) {
                dst.delete();
            }
            // This also creates missing parent folders. Its result is ignored: a failure surfaces
            // as FileNotFoundException from FileOutputStream and is returned as false below.
            createFileIfAbsent(dst);
            FileOutputStream output = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead;
                // read returns -1 at end of stream. The input stream is left open for the caller.
                while ((bytesRead = input.read(buffer)) >= 0) {
                    output.write(buffer, 0, bytesRead);
                }
            } finally {
                // The finally block flushes, syncs to disk and closes even if a read or write
                // throws. A sync failure is ignored, but a failed flush or close still counts as
                // an IO failure.
                output.flush();
                try {
                    output.getFD().sync();
                } catch (IOException e) {
                }
                output.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * Returns true when the path already exists, even if it is a directory. Otherwise it creates
     * missing parents and returns createNewFile's result.
     */
    public static boolean createFileIfAbsent(File file) {
        if (file == null) return false;
        if (file.exists()) return true;
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            if (!parent.mkdirs()) {
                return false;
            }
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }


    public static boolean fileExists(File file) {
        if (file == null) return false;
        return file.exists();
    }

    /** 获取文件扩展名 */
    public static String getExtension(File file) {
        String name = file.getName();
        return extensionOf(name);

    }

    public static String extensionOf(String name) {
        if (TextUtils.isEmpty(name)) return "";
        // No dot, or a dot only at index 0, gives "": ".hidden" gives "", "a.tar.gz" gives "gz"
        // and "name." gives "".
        if (name.lastIndexOf('.') <= 0) return "";
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Returns true only for two existing regular files of equal length whose bytes match.
     * Directories, missing files and read errors all give false.
     */
    public static boolean isSameContent(File f1, File f2) {
        if (f1.exists() && f2.exists()) {
            if (f1.isFile() != f2.isFile()) {
                return false;
            } else {
                if (f1.isDirectory()) {
                    return false;
                }

                if (f1.length() != f2.length()) {
                    return false;
                }

                try (FileInputStream fileStream1 = new FileInputStream(f1);
                     FileInputStream fileStream2 = new FileInputStream(f2)) {
                    boolean isEquals = true;
                    byte[] read1 = new byte[10 * 1024];
                    byte[] read2 = new byte[10 * 1024];

                    // Compares 10 KB chunks from both streams and stops at the first chunk that
                    // differs.
                    while (fileStream1.read(read1) > 0) {
                        fileStream2.read(read2);
                        if (Arrays.equals(read1, read2) == false) {
                            isEquals = false;
                            break;
                        }
                    }

                    fileStream1.close();
                    fileStream2.close();
                    return isEquals;
                } catch (Exception ignored) {

                }
            }
        }
        return false;
    }

    /**
     * Deletes dst before renaming src onto it. If the rename then fails, false is returned with
     * dst already removed.
     */
    public static boolean replaceFile(File src, File dst) {
        if (src.exists() && src.isFile()) {
            FileUtils.rm(dst);
            return src.renameTo(dst);
        }
        return false;
    }

    public static int countChildren(File dir) {
        if (!dir.exists()) return 0;
        if (!dir.isDirectory()) return 0;
        try {
            // Returns 0 for a missing path, a non-directory, or a failed listing, where a null
            // array throws and the exception is caught.
            return dir.listFiles().length;
        } catch (Exception e) {
        }
        return 0;
    }

    /** 获取文件名后缀 */
    public static String getNameSuffix(File file) {
        String name = file.getName();
        // Unlike extensionOf, a name without a dot returns the whole name: "README" gives "README"
        // and "a.txt" gives "txt".
        return name.substring(name.lastIndexOf(".") + 1, name.length());
    }

    @SuppressLint("UsableSpace")
    public static boolean isEmptyStorage(File file) {
        if (!fileExists(file)) return false;
        // A path counts as empty storage when its total and usable space are equal. A missing path
        // gives false.
        return file.getTotalSpace() == file.getUsableSpace();
    }

    /**
     * 表示一个文件是否不能使用:
     * 是一个符号链接, 或总空间等于可用空间.
     */
    public static boolean isUnusable(File dir) {
        // null counts as usable here and gives false.
        if (dir == null) return false;
        return isSymlink(dir) || isEmptyStorage(dir);
    }

    public static boolean isAncestor(File descend, File asc) {
        if (descend == null || asc == null) return false;
        // Checks asc against descend and then each parent up to the root, so a file is its own
        // ancestor. Paths are compared as given, with no canonicalisation.
        while (descend != null) {
            if (asc.equals(descend)) return true;
            descend = descend.getParentFile();
        }
        return false;
    }

    public static boolean isSymlink(File file) {
        if (!fileExists(file)) return false;
        // From API 26 the NIO check is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return Files.isSymbolicLink(file.toPath());
        } else {
            try {
                File fileInCanonicalParent;
                if (file.getParent() == null) {
                    fileInCanonicalParent = file;
                } else {
                    File canonicalParent = file.getParentFile().getCanonicalFile();
                    fileInCanonicalParent = new File(canonicalParent, file.getName());
                }

                // Before API 26, the parent is resolved canonically first. The file then counts as
                // a link only if resolving its own last name component changes the path, so a
                // plain file inside a linked folder is not reported. Any exception gives false.
                return !fileInCanonicalParent.getCanonicalFile().equals(fileInCanonicalParent.getAbsoluteFile());
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Returns 0 for a missing or unusable root and the length for a plain file. For a directory it
     * adds up file lengths breadth-first, skipping symlinks and empty-storage entries so that
     * links are neither followed nor counted.
     */
    public static long sizeOf(File file) {
        if (!fileExists(file)) return 0;
        if (isUnusable(file)) return 0;
        if (!file.isDirectory()) return file.length();
        long result = 0;
        List<File> subs = new ArrayList<>(Arrays.asList(listFilesSafe(file)));
        while (!subs.isEmpty()) {
            File target = subs.remove(0);
            if (isUnusable(target)) continue;

            if (target.isDirectory()) {
                subs.addAll(Arrays.asList(listFilesSafe(target)));
            }
            else {
                result += target.length();
            }
        }
        return result;
    }

    @NonNull
    public static List<File> listFilesAsList(File pluginDir) {
        // Arrays.asList gives a fixed-size list, so add and remove on the result throw.
        return Arrays.asList(listFilesSafe(pluginDir));
    }

    /** 安全获取文件列表 */
    @NonNull
    public static File[] listFilesSafe(File dir) {
        File[] arr = {};
        if (dir == null) return arr;
        // Never returns null: a null dir, a missing path, or a listFiles that yields null (e.g. on
        // an existing regular file) all give an empty array.
        if (!dir.isDirectory() && !dir.exists()) {
            return arr;
        }
        arr = dir.listFiles();
        if (arr == null) return arr = new File[0];
        return arr;
    }


    public static String getMimeType(File file) {
        String ext = getExtension(file);
        // .mod is looked up as apk and .xapk as zip. The result is null when the platform map has
        // no entry.
        if (TextUtils.equals(ext , "mod")) ext = "apk";
        if (TextUtils.equals(ext , "xapk")) ext = "zip";
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    /**
     * 从目录移动文件, 无损约束: 不得将末级目录同时移走.
     */
    public static void moveDirectoryContents(File fromUnzipFloder, File moduleDir) {
        if(!fromUnzipFloder.exists() || !fromUnzipFloder.isDirectory()) return;
        // Only files are moved, each keeping its path relative to the source. Source folders are
        // left in place, possibly empty.
        List<File> subsOfSrc = new ArrayList<File>(Arrays.asList(listFilesSafe(fromUnzipFloder)));
        while(!subsOfSrc.isEmpty()) {
            File target = subsOfSrc.remove(0);
            if(target.isDirectory()) {
                subsOfSrc.addAll(Arrays.asList(listFilesSafe(target)));
            } else {
                String prefixOfSub = fromUnzipFloder.getAbsolutePath();
                String suffix = target.getAbsolutePath().replace(prefixOfSub, "");
                File dst = new File(moduleDir, suffix);
                // Parents are created in moduleDir first. moveFileSafely skips targets that
                // already exist, so those files stay in both places.
                dst.getParentFile().mkdirs();
                moveFileSafely(target, dst);
                target.getAbsolutePath();
                dst.getAbsolutePath();
            }

        }
    }

    /** 安全移动文件  */
    public static boolean moveFileSafely(File f1, File f2) {
        boolean isSuccess = false;
        // 可能已存在的老文件 f2
        if(f1.exists() &&  f1.isFile() && !f2.exists()) {
            if(!(isSuccess = f1.renameTo(f2))) {
                if(isSuccess = FileOps.copy(f1, f2)) {
                    FileUtils.rm(f1); // 确保新的文件 f2 没问题 f1 才删除
                }
            }

        }
        return isSuccess;
    }


}
