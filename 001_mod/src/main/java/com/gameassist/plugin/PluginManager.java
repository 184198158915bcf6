package com.gameassist.plugin;

import android.os.Bundle;

import java.util.List;

public interface PluginManager {

    Bundle call(Plugin caller, String targetLabel, int code, Bundle data);

    Plugin getLoadedPlugin(Plugin caller, String pkg);

    List<Plugin> getLoadedPlugins(Plugin caller);

    void registerActivityCallback(Plugin plugin, ActivityCallback callback);

    void unregisterActivityCallback(Plugin plugin, ActivityCallback callback);

    void registerClassLoaderOverride(Plugin plugin, ClassLoader classLoader, ClassLoaderCallback callback);
}
