package com.gameassist.plugin.center;

import android.os.Bundle;

import com.gameassist.plugin.Plugin;

import mod.loader.manager.ManagerController;

/**
 * Entry class of the plugin manager (the in-game menu). The menu starts once the host package has
 * been handed over (pluginCall 101 with "host"), since ProviderClient's authority is built from it.
 */
public class PluginEntry extends Plugin {

    public static String hostPackage;
    private static PluginEntry instance;

    public static PluginEntry getInstance() {
        return instance;
    }

    @Override
    public void OnPluginCreate() {
        instance = this;
    }

    @Override
    public Bundle pluginCall(Plugin caller, String key, int code, Bundle data) {
        if (caller == null && code == 101 && data != null && data.containsKey("host")) {
            hostPackage = data.getString("host");
            ManagerController.getInstance(this).init();
            return null;
        }
        return ManagerController.getInstance(this).handleCall(caller, key, code, data);
    }
}
