package mod.loader.hook;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * manifest.json of an .xapk archive (also built by hand for an .apks archive). splitApks is the
 * one list of split APKs: the installer loader fills each path, the session install reads it.
 */
public class XapkManifest {
    @SerializedName("package_name")
    public String packageName;
    @SerializedName("name")
    public String name;
    @SerializedName("version_code")
    public int versionCode;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("split_apks")
    public List<SplitApkInfo> splitApks = new ArrayList<>();
    @SerializedName("expansions")
    public List<Expansion> expansions;

    public transient boolean hasArm64Config;
    public transient boolean hasArmv7Config;
    public transient boolean hasBaseConfig;
    public transient boolean excludeArmeabiV7a;

    public static class SplitApkInfo {
        @SerializedName("id")
        public String id;
        @SerializedName("file")
        public String file;
        public transient String path;
    }

    public static class Expansion {
        @SerializedName("file")
        public String file;
        @SerializedName("install_location")
        public String installLocation;
        @SerializedName("install_path")
        public String installPath;
    }

    /**
     * Adds an entry of the archive as a split; its id is the file name without folder and ".apk".
     */
    public void addSplitApk(String file) {
        SplitApkInfo info = new SplitApkInfo();
        info.file = file;
        String id = new File(file).getName();
        info.id = id.endsWith(".apk") ? id.substring(0, id.length() - 4) : id;
        splitApks.add(info);
    }

    /**
     * Sets the ABI and base flags from the split ids. With an arm64 config present the armeabi-v7a
     * one is left out.
     */
    public void detectConfigs() {
        if (splitApks == null) splitApks = new ArrayList<>();
        for (SplitApkInfo info : splitApks) {
            if (TextUtils.equals(info.id, "base")) {
                hasBaseConfig = true;
            } else if (info.id != null && info.id.contains("arm64_v8a")) {
                hasArm64Config = true;
            } else if (info.id != null && info.id.contains("armeabi_v7a")) {
                hasArmv7Config = true;
            }
        }
        excludeArmeabiV7a = hasArm64Config && hasArmv7Config;
    }

    public String getSummary() {
        return String.format("%s -- %s(%d) -- splits: %d", packageName, versionName, versionCode, splitApks == null ? 0 : splitApks.size());
    }
}
