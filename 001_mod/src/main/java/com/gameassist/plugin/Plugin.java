package com.gameassist.plugin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.List;

/**
 * Base of every plugin's entry class. The host creates it through the public no-arg constructor,
 * then attach hands it its context, the game's Application and the manager.
 */
public abstract class Plugin {

    private Context context;
    private Application targetApplication;
    private String dataDir;
    private String libDir;
    private String apkPath;
    private String optDir;
    private PackageInfo pluginInfo;
    private PluginManager pluginManager;

    public void attach(Context context, Application target, String dataDir, String libDir, String apkPath,
                             String optDir, PackageInfo info, PluginManager manager) {
        this.context = context;
        this.targetApplication = target;
        this.dataDir = dataDir;
        this.libDir = libDir;
        this.apkPath = apkPath;
        this.optDir = optDir;
        this.pluginInfo = info;
        this.pluginManager = manager;
    }

    public abstract void OnPluginCreate();

    public Bundle pluginCall(Plugin caller, String key, int code, Bundle data) {
        return null;
    }

    public HashMap<String, IBinder> getInternalServiceProxy() {
        return null;
    }

    public HashMap<ComponentName, IBinder> getServiceProxyByComponent() {
        return null;
    }

    public HashMap<String, IBinder> getServiceProxyByAction() {
        return null;
    }

    public Context getContext() {
        return context;
    }

    public Application getTargetApplication() {
        return targetApplication;
    }

    public PackageInfo getPluginInfo() {
        return pluginInfo;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public String getPluginName() {
        return pluginInfo.packageName;
    }

    public void registerActivityCallback(ActivityCallback callback) {
        pluginManager.registerActivityCallback(this, callback);
    }

    public List getLoadedPlugins() {
        return pluginManager.getLoadedPlugins(this);
    }
}
