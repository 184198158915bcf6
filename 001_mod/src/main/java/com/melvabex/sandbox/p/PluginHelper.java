package com.melvabex.sandbox.p;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import mod.loader.hook.LoadedPlugin;
import mod.loader.hook.ShellContext;

/**
 * Per-slot, per-package plugin settings, kept in one preferences file of the host.
 * Keys are "<vuid>:<package>:<name>".
 */
public class PluginHelper {
    public enum GMSMODE { defaultGMS, noGMS, dummyGMS }

    private static final String PREFS = "plugin_settings";

    private static SharedPreferences prefs() {
        return ShellContext.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int vuid, String pkg, String name) {
        return vuid + ":" + pkg + ":" + name;
    }

    private static boolean get(int vuid, String pkg, String name, boolean def) {
        return prefs().getBoolean(key(vuid, pkg, name), def);
    }

    private static void set(int vuid, String pkg, String name, boolean value) {
        prefs().edit().putBoolean(key(vuid, pkg, name), value).apply();
    }

    public static GMSMODE getGMSMode(int vuid, String pkg) {
        if (isNoGMSFramework(vuid, pkg)) {
            return GMSMODE.noGMS;
        }
        return isUsingDummyGMSService(vuid, pkg) ? GMSMODE.dummyGMS : GMSMODE.defaultGMS;
    }

    public static boolean isNoGMSFramework(int vuid, String pkg) { return get(vuid, pkg, "noGms", false); }
    public static void setNoGMSFramework(int vuid, String pkg, boolean v) { set(vuid, pkg, "noGms", v); }
    public static boolean isUsingDummyGMSService(int vuid, String pkg) { return get(vuid, pkg, "dummyGms", false); }
    public static void setUseDummyGMSService(int vuid, String pkg, boolean v) { set(vuid, pkg, "dummyGms", v); }
    public static boolean isNoGoogleWebview(int vuid, String pkg) { return get(vuid, pkg, "noWebview", false); }
    public static boolean hasBinderExtension(int vuid, String pkg) { return get(vuid, pkg, "binderExt", false); }

    public static void setNoGoogleWebview(Context context, int vuid, String pkg, boolean v) {
        set(vuid, pkg, "noWebview", v);
    }

    public static void enableBinderExtensionNotifaction(Context context, int vuid, String pkg, boolean v) {
        set(vuid, pkg, "binderExt", v);
    }

    public static boolean isNotificationEnabled(int vuid, String pkg) { return get(vuid, pkg, "notification", true); }
    public static boolean isToastEnabled(int vuid, String pkg) { return get(vuid, pkg, "toast", true); }
    public static boolean isBlockInstallAction(int vuid, String pkg) { return get(vuid, pkg, "blockInstall", false); }
    public static boolean isModLoadLater(int vuid, String pkg) { return get(vuid, pkg, "loadLater", false); }
    public static boolean getDisplayCompatibility(int vuid, String pkg) { return get(vuid, pkg, "displayCompat", false); }
    public static boolean isProviderDisabled(int vuid, String pkg) { return get(vuid, pkg, "providerDisabled", false); }
    public static boolean isUnityCheckMode(int vuid, String pkg) { return get(vuid, pkg, "unityCheck", false); }
    public static boolean isServiceBlackListMode(int vuid, String pkg) { return get(vuid, pkg, "serviceBlackList", false); }

    public static Set<String> getServiceBlackList(int vuid, String pkg) {
        return prefs().getStringSet(key(vuid, pkg, "serviceBlackListItems"), Collections.<String>emptySet());
    }

    public static String getRenamedLabel(int vuid, String pkg) {
        return prefs().getString(key(vuid, pkg, "label"), null);
    }

    public static File getPluginOverride(int vuid, String pkg) {
        String path = prefs().getString(key(vuid, pkg, "override"), null);
        return path == null ? null : new File(path);
    }

    public static void increaseCrashRecord(int vuid, String pkg) {
        SharedPreferences p = prefs();
        String k = key(vuid, pkg, "crashes");
        p.edit().putInt(k, p.getInt(k, 0) + 1).putLong(key(vuid, pkg, "crashTime"), System.currentTimeMillis()).apply();
    }

    /** True when the package crashed at least {@code count} times and the last one is under a minute old. */
    public static boolean isJustCrashed(int vuid, String pkg, int count) {
        SharedPreferences p = prefs();
        return p.getInt(key(vuid, pkg, "crashes"), 0) >= count
                && System.currentTimeMillis() - p.getLong(key(vuid, pkg, "crashTime"), 0) < 60000;
    }

    /**
     * The guest's mods: each <dataDir>/app_mods/NAME.mod, keyed by its path, with app_mods/NAME as
     * its own data dir; its classes load through a loader whose parent is the host's.
     */
    public static Map<String, LoadedPlugin> findPlugins(ApplicationInfo info, ClassLoader loader) {
        Map<String, LoadedPlugin> plugins = new HashMap<>();
        File[] files = new File(info.dataDir, "app_mods").listFiles();
        if (files == null) {
            return plugins;
        }
        for (File f : files) {
            String name = f.getName();
            if (f.isFile() && name.endsWith(".mod")) {
                File data = new File(f.getParentFile(), name.substring(0, name.length() - 4));
                plugins.put(f.getPath(), new LoadedPlugin(f.getPath(), data.getPath(),
                        new File(data, "lib").getPath(), new File(data, "odex").getPath(), loader));
            }
        }
        return plugins;
    }
}
