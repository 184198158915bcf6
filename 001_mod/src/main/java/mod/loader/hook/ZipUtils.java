package mod.loader.hook;

import net.lingala.zip4j.ZipFile;

import java.io.IOException;

public class ZipUtils {
    /**
     * Extracts one entry of the archive to destDir/<entry path>.
     */
    public static void extractFile(String zipPath, String entryName, String destDir) throws IOException {
        try (ZipFile zipFile = new ZipFile(zipPath)) {
            zipFile.extractFile(entryName, destDir);
        }
    }
}
