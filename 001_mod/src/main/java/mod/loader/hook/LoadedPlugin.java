package mod.loader.hook;

import android.content.Context;

import com.gameassist.plugin.Plugin;
import com.melvabex.sandbox.p.PluginManifest;

import dalvik.system.DexClassLoader;

/** One plugin file found for a game: its files, class loader and, once loaded, its entry. */
public class LoadedPlugin {

    public final Apk apk;
    public final ClassLoader classLoader;
    public PluginManifest manifest;
    public Context context;
    public Plugin plugin;

    /** The plugin's classes load through a DexClassLoader whose parent is the host's loader. */
    public LoadedPlugin(String apkPath, String dataDir, String libDir, String optDir, ClassLoader hostLoader) {
        this.apk = new Apk(apkPath, dataDir, libDir, optDir);
        this.classLoader = new DexClassLoader(apkPath, optDir, libDir, hostLoader);
    }

    public static class Apk {
        private final String apkPath;
        private final String dataDir;
        private final String libDir;
        private final String optDir;

        Apk(String apkPath, String dataDir, String libDir, String optDir) {
            this.apkPath = apkPath;
            this.dataDir = dataDir;
            this.libDir = libDir;
            this.optDir = optDir;
        }

        public String getApkPath() {
            return apkPath;
        }

        public String getDataDir() {
            return dataDir;
        }

        public String getLibDir() {
            return libDir;
        }

        public String getOptDir() {
            return optDir;
        }
    }
}
