/*
 * Groups a mod's info, its source and the target app's PackageInfo, and derives whether they are
 * mismatched. A missing PackageInfo marks a mismatch unless the mod's manifest targets the package
 * "*". The constructor also replaces a null descs list with an empty one.
 */
package mod.loader.hook;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.melvabex.sandbox.p.PluginManifest;

import java.util.ArrayList;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class ModInstallInfo {
    public BeanOfGameDetail.ModInfo modInfo;
    public String source;
    public PackageInfo packageInfo;
    public boolean mismatched = false;

    public ModInstallInfo(BeanOfGameDetail.ModInfo modInfo, String source, PackageInfo packageInfo) {
        this.modInfo = modInfo;
        this.source = source;
        this.packageInfo = packageInfo;

        if (modInfo != null && modInfo.descs == null) {
            modInfo.descs = new ArrayList<>();
        }

        if (packageInfo == null)
            mismatched = true;

        if (modInfo != null) {
            PluginManifest manifest = modInfo.manifest;
            // A "*" target clears the mismatch even when packageInfo is null.
            if (manifest != null && TextUtils.equals(manifest.getTargetPackageName(), "*"))
                mismatched = false;
        }
    }
}
