package mod.loader.hook;

import android.content.Context;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads entries of .xapk/.apks archives: as text, or extracted to the app's cache.
 */
public class ApkExtractor {

    public static String readEntryText(String zipPath, String entryName) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            FileHeader header = zipFile.getFileHeader(entryName);
            if (header == null) throw new IOException("no entry " + entryName + " in " + zipPath);
            try (InputStream in = zipFile.getInputStream(header)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }
    }

    public static File extractEntry(Context ctx, String zipPath, String entryName) throws IOException {
        return extractEntryToDir(ctx, zipPath, entryName, "xapk");
    }

    /**
     * Extracts the entry to cacheDir/subdir/<entry name> and returns that file.
     */
    public static File extractEntryToDir(Context ctx, String zipPath, String entryName, String subdir) throws IOException {
        File dir = new File(ctx.getCacheDir(), subdir);
        dir.mkdirs();
        File target = new File(dir, new File(entryName).getName());
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            FileHeader header = zipFile.getFileHeader(entryName);
            if (header == null) throw new IOException("no entry " + entryName + " in " + zipPath);
            zipFile.extractFile(header, dir.getAbsolutePath(), target.getName());
        }
        return target;
    }
}
