package com.melvabex.sandbox.p;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.Locale;

/**
 * Manifest metadata read from a plugin APK. Files over the size limit, or ones that fail to parse,
 * keep packageInfo null and are not mod files.
 */
public class PluginManifest
{
    private CharSequence author;
    private Drawable icon;
    private CharSequence desc;
    private String entryClass;
    private CharSequence label;
    public PackageInfo packageInfo;
    public String path;
    private long size;
    private long timeStamp;
    private String override;
    private String targetPackageName;
    private int targetVercode;
    private String targetVercodeStr;
    private String type;

    private PluginManifest() {
    }

    public PluginManifest(Context context, String path) {
        this();
        this.path = path;
        File file = new File(this.path);
        this.timeStamp = file.lastModified();
        this.size = file.length();
        // 20971520 bytes is 20 MiB. A larger file skips parsing, leaving packageInfo null.
        if (this.size > 20971520) {
            return;
        }
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // 192 is GET_META_DATA (128) plus GET_SIGNATURES (64). A null result throws on the
            // next line, and the catch below swallows it.
            this.packageInfo = context.getPackageManager().getPackageArchiveInfo(path, 192);
            // Both source paths point at the archive so resources and icons load from the
            // uninstalled file.
            this.packageInfo.applicationInfo.publicSourceDir = this.path;
            this.packageInfo.applicationInfo.sourceDir = this.path;
            BaseBundle bundle = this.packageInfo.applicationInfo.metaData;
            // Metadata is read only when both Entry and Target0 are present. Keys match by prefix,
            // so a key such as EntryX also sets entryClass.
            if (bundle != null && bundle.containsKey("Entry") && bundle.containsKey("Target0")) {
                for (String next : bundle.keySet()) {
                    String obj = bundle.get(next).toString();
                    if (next.startsWith("Entry")) {
                        this.entryClass = obj;
                    } else if (next.startsWith("Target0")) {
                        this.targetPackageName = obj;
                    } else if (next.startsWith("Version0")) {
                        this.targetVercodeStr = obj;
                    } else if (next.startsWith("Author")) {
                        this.author = obj;
                    } else if (next.startsWith("Description")) {
                        this.desc = obj;
                    } else if (next.startsWith("Label")) {
                        this.label = obj;
                    } else if (next.startsWith("Type")) {
                        this.type = obj;
                    } else if (next.startsWith("Override")) {
                        this.override = obj;
                    }
                }
                // An empty or "*" version means any version (MAX_VALUE). "123" gives 123. A
                // non-numeric value throws, and targetVercode stays 0.
                this.targetVercode = (TextUtils.isEmpty(this.targetVercodeStr) || TextUtils.equals(this.targetVercodeStr, "*")) ? Integer.MAX_VALUE : Integer.parseInt(this.targetVercodeStr);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * 61234 gives "1分1秒234". The trailing milliseconds carry no unit.
     */
    public static String getDurationDesc(long millis) {
        if (millis < 1000) {
            return millis + "毫秒";
        }
        if (millis < 60000) {
            return (millis / 1000) + "秒" + (millis % 1000);
        }
        long j2 = millis / 60000;
        return j2 + "分" + ((millis - (60000 * j2)) / 1000) + "秒" + (millis % 1000);
    }

    /**
     * Wildcard match of pattern against text, simulated as a set of states. '.' matches
     * any one character and '*' any run, including an empty one. Both strings get a '\0' end
     * marker, so the whole text must match. For example, "com.*" matches "com.a" and also "comXa".
     * A null pattern becomes the text "null".
     */
    public static boolean matches(String pattern, String text) {
        String str3 = text + '\0';
        String str4 = pattern + '\0';
        int length = str4.length();
        boolean[] zArr = new boolean[(length + 1)];
        boolean[] zArr2 = new boolean[(length + 1)];
        zArr2[0] = true;
        for (int i = 0; i < str3.length(); i++) {
            char charAt = str3.charAt(i);
            zArr = new boolean[(length + 1)];
            for (int i2 = 0; i2 < length; i2++) {
                char charAt2 = str4.charAt(i2);
                // Reaching a '*' state also enters the state after it, so '*' can match nothing.
                // Because i2 rises, later checks in this pass see that state.
                if (zArr2[i2] && charAt2 == '*') {
                    zArr2[i2 + 1] = true;
                }
                if (zArr2[i2] && charAt2 == charAt) {
                    zArr[i2 + 1] = true;
                }
                if (zArr2[i2] && charAt2 == '.') {
                    zArr[i2 + 1] = true;
                }
                if (zArr2[i2] && charAt2 == '*') {
                    zArr[i2] = true;
                }
                if (zArr2[i2] && charAt2 == '*') {
                    zArr[i2 + 1] = true;
                }
            }
            zArr2 = zArr;
        }
        return zArr[length];
    }

    public boolean available(int i) {
        // MAX_VALUE is the wildcard set when no version or "*" was given.
        return this.targetVercode == i || this.targetVercode == Integer.MAX_VALUE;
    }

    public boolean available(String packageName) {
        return matches(this.targetPackageName, packageName);
    }

    public boolean available(String str, int i) {
        return available(str) && available(i);
    }

    public CharSequence getAuthor() {
        return this.author;
    }

    public CharSequence getDesc() {
        return this.desc;
    }

    public String getEntryClass() {
        return this.entryClass;
    }

    /**
     * A loaded icon is cached. A failure leaves it null, so the next call tries again.
     */
    public Drawable getIcon(Context context) {
        try {
            if (this.icon == null) {
                this.icon = this.packageInfo.applicationInfo.loadIcon(context.getPackageManager());
            }
        } catch (Exception unused) {
        }
        return this.icon;
    }

    public CharSequence getLabel() {
        return this.label;
    }

    public String getOverirde() {
        return this.override;
    }

    public PackageInfo getPackageInfo() {
        return this.packageInfo;
    }

    /**
     * Throws when packageInfo is null, which is always the case for files over 20 MiB. The same
     * applies to getVercode and toString.
     */
    public String getPackageName() {
        return this.packageInfo.packageName;
    }

    public long getSize() {
        return this.size;
    }

    public String getTargetPackageName() {
        return this.targetPackageName;
    }

    public int getTargetVercode() {
        return this.targetVercode;
    }

    public String getTargetVercodeForPath() {
        // "*" maps to "_full". Any other value, including null, is returned unchanged.
        return TextUtils.equals(this.targetVercodeStr, "*") ? "_full" : this.targetVercodeStr;
    }

    public String getTargetVercodeStr() {
        return this.targetVercodeStr;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public String getType() {
        return this.type;
    }

    public int getVercode() {
        return this.packageInfo.versionCode;
    }

    public boolean isModFile() {
        return this.packageInfo != null && !TextUtils.isEmpty(this.entryClass) && !TextUtils.isEmpty(this.targetPackageName);
    }

    public void setDesc(String str) {
        this.desc = str;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    @Override
    @NonNull
    public String toString() {
        return String.format(Locale.getDefault(), "%s: %s(v%d) --> %s(v%s) ->%s", new Object[]{this.label, this.packageInfo.packageName, Integer.valueOf(this.packageInfo.versionCode), this.targetPackageName, this.targetVercodeStr, this.path});
    }
}
