/*
 * Static helpers for file I/O on Android: copying streams, assets and files to disk, creating,
 * deleting and toggling files, reading files as bytes, lines or size-limited text, writing strings
 * and bytes, CRC32 checksums, and setting file permissions through a method looked up by
 * reflection. Most methods catch their own exceptions and report failure as false, null, an empty
 * result or -1 rather than throwing. Copy methods all end in copyToFile, which flushes and syncs
 * the output before closing it. Text reading funnels through readTextInputStream, whose limit
 * selects the whole stream, a head or a tail.
 */
package com.melvabex.sandbox.p;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

public class FileUtils {
    /**
     * Filled once by the static block; stays null if the lookup fails, in which case every
     * setPermissions overload hits an exception and returns -1.
     */
    private static Method setPermissionsMethod;

    static {
        try {
            Class<?> fileUtilsClass = Class.forName("android.os.FileUtils");
            setPermissionsMethod = fileUtilsClass.getMethod("setPermissions",
                    String.class, int.class, int.class, int.class);
            setPermissionsMethod.setAccessible(true);
        } catch (Exception e) {
            // Do nothing
        }
    }

    /**
     * Matched against the whole path, so one character outside word characters and % + , . / = _ -
     * rejects it; "a b.txt" fails because of the space.
     */
    final static private Pattern safeFilenamePattern = Pattern
            .compile("[\\w%+,./=_-]+");

    /**
     * copy to file another loaded from assets
     *
     * @param context
     * @param assetsName
     * @param dst
     * @return ok
     */
    public static boolean copyAssetFile(Context context, String assetsName,
                                        File dst) {
        // Try-with-resources closes the asset stream, since copyToFile reads the stream but leaves
        // closing it to the caller.
        try (InputStream in = context.getAssets().open(assetsName)) {
            return copyToFile(in, dst);
        } catch (Exception e) {
        }
        return false;
    }

    public static void createNewFile(File f) {
        try {
            // The file is also marked for deletion when the VM exits, so it is meant to be
            // temporary.
            f.deleteOnExit();
            f.getParentFile().mkdirs();
            f.createNewFile();
        } catch (Exception e) {
        }
    }

    public static void createNewFile(String filename) {
        createNewFile(new File(filename));
    }

    /**
     * append a new line to file, create if not exists
     *
     * @param file
     * @param content
     */
    public static void appendNewLineToFile(File file, String content) {
        Writer c = null;
        try {
            // An existing file is left as it is, so the content goes at its end; only a missing
            // file gets parent directories made and a fresh empty file.
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.delete();
                file.createNewFile();
            }
            // Passing true opens in append mode; each call adds the content plus one "\n".
            c = new FileWriter(file, true);
            c.write(content);
            c.write("\n");
        } catch (Exception e) {

        } finally {
            try {
                c.close();
            } catch (Exception e) {

            }
        }
    }

    public static long checksumCrc32(File file) throws FileNotFoundException, IOException {
        CRC32 crc = new CRC32();
        InputStream in = null;
        try {
            in = new CheckedInputStream(new FileInputStream(file), crc);
            byte[] buffer = new byte[128];
            // Reading through the CheckedInputStream updates the CRC with every byte, so the loop
            // only has to run until read returns -1.
            while (in.read(buffer) >= 0) {
                // drain the stream so the checksum covers the whole file
            }
            return crc.getValue();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * copy src to dst
     *
     * @param src
     * @param dst
     * @return ok
     */
    public static boolean copyFile(File src, File dst) {
        // When both paths resolve to the same absolute path, nothing is read or written and the
        // copy counts as done.
        if (TextUtils.equals(src.getAbsolutePath(), dst.getAbsolutePath()))
            return true;
        try {
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(src);
                // The file stream is closed in the finally below; copyToFile does not close it.
                return copyToFile(inputStream, dst);
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        return copyFile(new File(src), new File(dst));
    }

    public static boolean copyToFile(InputStream inputStream, File destFile) {
        try {
            // Any old destination is deleted first, so the result holds only the new bytes and
            // never a longer leftover tail.
            if (destFile.exists()) {
                destFile.delete();
            }
            destFile.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[4096];
                int count;
                // The loop stops only at end of stream (-1); a read of 0 bytes just writes nothing
                // and reads again.
                while ((count = inputStream.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                // Flush, then sync to storage, then close, all in finally, so bytes already
                // written are pushed to disk even when a read fails partway.
                out.flush();
                sync(out);
                out.close();
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * create a file if it not exist; if need, [delete the old file]
     *
     * @param file
     * @param rmFirst should delete old file
     * @return ok
     */
    public static boolean createFile(File file, boolean rmFirst) {
        try {
            if (rmFirst)
                rm(file);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // The result is whether the file exists afterwards, which is also true when a file was
            // already there and rmFirst was false.
            return file.exists();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Returns true for a missing directory, false for null or a non-directory, and false at the
     * first entry that cannot be deleted, leaving the rest in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        // A directory whose listing comes back null is treated as already handled and reported as
        // deleted.
        if (dir.listFiles() == null) {
            return true;
        }
        // The list serves as a stack, which removes the need for recursion on deep trees.
        List<File> files = new ArrayList<>();
        files.add(dir);
        while (!files.isEmpty()) {
            File file = files.remove(0);
            if (file.isFile()) {
                if (!file.delete())
                    return false;
            } else if (file.isDirectory()) {
                if (isEmptyDirectory(file)) {
                    if (!file.delete())
                        return false;
                } else {
                    // A non-empty directory is pushed back behind its children, so it is met again
                    // only after they are gone. For dir a holding file b: [a] becomes [b, a], b is
                    // deleted, then a is empty and deleted.
                    List<File> subFiles = new ArrayList<>(Arrays.asList(file.listFiles()));
                    subFiles.add(file);
                    files.addAll(0, subFiles);
                }
            } else {
                if (!file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean isEmptyDirectory(File directory) {
        File[] files = directory.listFiles();
        // A null listing also counts as empty, as long as the path is a directory.
        return directory.isDirectory() && (files == null || files.length == 0);

    }

    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static boolean isFilenameSafe(File f) {
        return safeFilenamePattern.matcher(f.getPath()).matches();
    }

    public static byte[] readFileToBytes(File file) {
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            // The buffer is sized from available() and filled with a single read call.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return buffer;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * read the lines of the file
     *
     * @param f the file to read
     * @return never return null
     */
    public static List<String> readFileToList(File f) {
        try {
            // Any failure, such as a missing file, gives an empty list instead of an exception.
            return readFileToList(f.getAbsolutePath());
        } catch (Exception e1) {

        }
        return new ArrayList<String>();
    }

    /**
     * read the lines of the file
     *
     * @param filename the filename to read
     * @return
     * @throws IOException
     */
    public static List<String> readFileToList(String filename)
            throws IOException {
        List<String> ret = new ArrayList<String>();
        // Lines come back without their terminators, and the reader is closed by
        // try-with-resources.
        try (BufferedReader br = new BufferedReader(new FileReader(filename));) {

            String line;
            while ((line = br.readLine()) != null) {
                ret.add(line);
            }

        }
        return ret;
    }

    public static String readTextFile(File file) throws IOException {
        // Limit 0 with the file's length makes readTextInputStream read the head branch sized to
        // the whole file.
        return readTextFile(file, 0, null);
    }

    /**
     * read the text from file
     *
     * @param file
     * @param limit   max length
     * @param ellipse append the end of string
     * @return
     * @throws IOException
     */
    public static String readTextFile(File file, int limit, String ellipse)
            throws IOException {
        return readTextInputStream(new FileInputStream(file), file.length(),
                limit, ellipse);
    }

    public static String readTextInputStream(InputStream is, long length,
                                             int limit, String ellipse) throws IOException {
        BufferedInputStream bis = new BufferedInputStream(is);
        try {
            // This branch runs when limit is negative (tail), or when limit is 0 and the length is
            // unknown (whole stream); a positive limit, or 0 with a known length, goes to the head
            // branch.
            if (limit <= 0 && (length <= 0 || limit != 0)) {
                // 读取全部内容
                if (limit >= 0) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len;
                    do {
                        len = bis.read(buffer);
                        if (len > 0) {
                            bos.write(buffer, 0, len);
                        }
                    } while (len >= 0);

                    // Bytes are decoded with the platform default charset, as in every other
                    // branch.
                    return bos.toString();
                } else {
                    // 返回尾部结果
                    byte[] buffer = null;
                    byte[] backup = null;
                    int len;
                    // The ellipse is prefixed only when at least one whole buffer of bytes was
                    // dropped before the returned tail.
                    boolean append = false;
                    do {
                        if (buffer != null) {
                            append = true;
                        }
                        if (buffer == null) {
                            // Two buffers of -limit bytes take turns: after each full read they
                            // swap, so backup always holds the most recent full chunk.
                            buffer = new byte[-limit];
                        }
                        len = bis.read(buffer);
                        // A short read marks the end. With limit -4 and "ABCDEFGHIJ", full reads
                        // give ABCD, then EFGH, then IJ comes back short: backup shifts left by 2
                        // to GH and IJ is appended, giving ellipse + "GHIJ".
                        if (len != buffer.length) {
                            if (backup != null || len > 0) {
                                if (backup == null) {
                                    // A stream shorter than one buffer is returned whole with no
                                    // ellipse; a stream of exactly -limit bytes reaches the backup
                                    // path with append still false, so it also gets no ellipse.
                                    return new String(buffer, 0, len);
                                } else {
                                    if (len > 0) {
                                        System.arraycopy(backup, len, backup,
                                                0, backup.length - len);
                                        System.arraycopy(buffer, 0, backup,
                                                backup.length - len, len);
                                        append = true;
                                    }
                                    if (ellipse != null && append) {
                                        return ellipse + new String(backup);
                                    } else {
                                        return new String(backup);
                                    }
                                }
                            } else {
                                // An empty stream gives "".
                                return "";
                            }
                        }
                        byte[] tmp = buffer;
                        buffer = backup;
                        backup = tmp;
                    } while (true);
                }
            } else {
                // 正数代表返回起头部分
                int realLimit = limit;
                // 如果文件长度比限制长度小
                if (length > 0 && (limit == 0 || length < realLimit))
                    realLimit = (int) length;
                // 多读取一个字节 用于状态判断是否达到最大长度
                byte[] cbuf = new byte[realLimit + 1];
                // A single read is issued, so the result holds only what that call returns.
                int len = bis.read(cbuf);
                if (len <= 0)
                    return "";
                else if (len > realLimit) {
                    // 达到最大长度后会增加 ellipse
                    if (ellipse == null)
                        return new String(cbuf, 0, realLimit);
                    else
                        return new String(cbuf, 0, realLimit) + ellipse;
                } else
                    return new String(cbuf, 0, len);
            }
        } finally {
            // Both streams are closed here whatever branch returned, so callers must not reuse the
            // stream they passed in.
            bis.close();
            is.close();
        }
    }

    public static void rm(File f) {
        if (f == null)
            return;
        if (f.exists()) {
            // A plain delete is tried first; it fails on a non-empty directory, which is then
            // emptied recursively and deleted again.
            f.delete();
            if (!f.exists())
                return;
            if (f.isDirectory()) {
                File[] subFiles = f.listFiles();
                for (File subFile : subFiles) {
                    rm(subFile);
                }
            }
            f.delete();
        }
    }

    public static void rm(String filename) {
        rm(new File(filename));
    }

    /**
     * return -1 if error
     */
    public static int setPermissions(File f, int mode) {
        try {
            // Hands the absolute path and mode to the reflected method with -1 for uid and gid;
            // the Integer it returns is passed straight back.
            return (Integer) setPermissionsMethod.invoke(null, f.getAbsolutePath(),
                    mode, -1, -1);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * return -1 if error
     */
    public static int setPermissions(File f, int mode, int uid, int gid) {
        try {
            // Same reflected call, but with caller-chosen uid and gid.
            return (Integer) setPermissionsMethod.invoke(null, f.getAbsolutePath(),
                    mode, uid, gid);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * return -1 if error
     */
    public static int setPermissions(String path, int mode) {
        try {
            // Path-string form of the call, with -1 for uid and gid.
            return (Integer) setPermissionsMethod.invoke(null, path, mode, -1, -1);
        } catch (Exception e) {
        }
        return -1;
    }

    /**
     * return -1 if error
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        try {
            // Path-string form with caller-chosen uid and gid.
            return (Integer) setPermissionsMethod.invoke(null, path, mode, uid, gid);
        } catch (Exception e) {
        }
        return -1;
    }

    public static void stringToFile(File file, String raw_content) {
        Writer c = null;
        try {
            file.getParentFile().mkdirs();
            // The old file is deleted and recreated, so the string replaces the content and is
            // written with the default charset.
            file.delete();
            file.createNewFile();
            c = new FileWriter(file);
            c.write(raw_content);
        } catch (Exception e) {

        } finally {
            try {
                c.close();
            } catch (Exception e) {

            }
        }

    }

    public static void stringToFile(String filename, String content) {
        stringToFile(new File(filename), content);
    }

    /**
     * make sure the file is [exist or not exist] now
     *
     * @param file
     * @param open true: touch file if needed. false: remove if exists.
     * @return true if the file exists afterwards
     */
    public static boolean switchFile(File file, boolean open) {
        try {
            if (open) {
                // Passing true to createFile removes any existing file first, so opening always
                // leaves a fresh empty file.
                createFile(file, true);
            } else {
                rm(file);
            }
        } catch (Exception e) {

        }
        // The result reflects the file system after the change, not whether each step succeeded.
        return file.exists();
    }

    /**
     * FileDescriptor.sync 阻塞直到数据写入底层存储，出错时返回 false
     *
     * @param fos
     * @return
     */
    public static boolean sync(FileOutputStream fos) {
        try {
            if (fos != null) {
                // The stream must still be open here, which is why copyToFile calls this before
                // close.
                fos.getFD().sync();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public static void writeBytesToFile(File file, byte[] raw_content) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            BufferedOutputStream bos = new BufferedOutputStream(out);
            bos.write(raw_content);
            bos.close();

        } catch (Exception e) {
            // On any write failure the partly written file is removed so no truncated content is
            // left behind.
            rm(file);
        }

    }
}
