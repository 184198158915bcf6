/*
 * Reads the version code of an APK file on disk; it returns -1 when no package info comes back or
 * the lookup throws.
 */
package mod.loader.hook;

import android.content.Context;
import android.content.pm.PackageInfo;

public class VersionReader {
    
    public static int getArchiveVersionCode(Context context, String archiveFilePath) {
        try {
            /* 获取apk包的信息 */
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(archiveFilePath, 0);
            return info.versionCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
