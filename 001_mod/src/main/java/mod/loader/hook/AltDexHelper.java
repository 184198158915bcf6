package mod.loader.hook;

import android.content.Context;
import android.text.TextUtils;

import com.melvabex.sandbox.s.service.AltDexOverride;

import java.util.Iterator;
import java.util.List;

/**
 * Puts a plugin's override in front of a guest package's code: its base APK is replaced by the
 * override file, with the dex built from it next to that file. An earlier override of the same
 * APK is dropped.
 */
public class AltDexHelper {

    public static void registerAltDexOverride(Context context, List<AltDexOverride> overrides, String overridePath) {
        String packageName = context.getPackageName();
        String apkPath = VirtualPackageManager.getApkFilePath(packageName);
        Iterator<AltDexOverride> it = overrides.iterator();
        while (it.hasNext()) {
            if (TextUtils.equals(it.next().originalPath, apkPath)) {
                it.remove();
            }
        }
        int dot = overridePath.lastIndexOf('.');
        String dexPath = (dot > overridePath.lastIndexOf('/') ? overridePath.substring(0, dot) : overridePath) + ".dex";
        overrides.add(0, new AltDexOverride(apkPath, overridePath, dexPath, packageName));
    }
}
