package mod.loader.hook;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    /**
     * The package's folder under Android/data of the external storage.
     */
    public static String getPackageStorageDir(Context ctx, String pkg) {
        return new File(Environment.getExternalStorageDirectory(), "Android/data/" + pkg).getAbsolutePath();
    }
}
