package mod.loader.hook;

import android.content.Context;

import java.io.File;

public class ApkHelper {
    /**
     * Makes an extracted APK readable by the installer.
     */
    public static boolean prepare(Context ctx, String path) {
        File file = new File(path);
        return file.isFile() && file.setReadable(true, false);
    }
}
