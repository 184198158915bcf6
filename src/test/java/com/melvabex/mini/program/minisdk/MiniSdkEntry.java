package com.melvabex.mini.program.minisdk;

import android.os.Bundle;

import com.gameassist.plugin.Plugin;

/** A test cheat mod: its entry class, and the MiniSdk that the menu reads by reflection. */
public class MiniSdkEntry extends Plugin {

    public static MiniSdkEntry entry;
    final MiniSdk sdk = new MiniSdk();

    @Override
    public void OnPluginCreate() {
        entry = this;
    }

    @Override
    public Bundle pluginCall(Plugin caller, String key, int code, Bundle data) {
        return null;
    }
}
