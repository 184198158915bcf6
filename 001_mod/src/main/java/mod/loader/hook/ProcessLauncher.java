package mod.loader.hook;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads a native library that System.loadLibrary could not find, by copying it out of the app's
 * own APK (the first ABI the device supports that the APK holds) and loading the copy. Does
 * nothing when the APK holds no such library.
 */
public class ProcessLauncher {
    public static void launch(Context context, String library) {
        String fileName = System.mapLibraryName(library);
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            for (String abi : Build.SUPPORTED_ABIS) {
                ZipEntry entry = apk.getEntry("lib/" + abi + "/" + fileName);
                if (entry == null) {
                    continue;
                }
                File target = new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
                try (InputStream in = apk.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[16384];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
                System.load(target.getAbsolutePath());
                return;
            }
        } catch (IOException e) {
        }
    }
}
