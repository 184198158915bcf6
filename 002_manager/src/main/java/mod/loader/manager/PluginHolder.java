package mod.loader.manager;

import android.app.Application;
import android.content.Context;

import com.gameassist.plugin.ActivityCallback;
import com.gameassist.plugin.Plugin;
import com.gameassist.plugin.PluginManager;
import com.gameassist.plugin.center.PluginEntry;

class PluginHolder {

    public PluginEntry pluginEntry;
    public Context context;
    private PluginEntry entry;

    public PluginHolder(PluginEntry pluginEntry) {
        this.entry = pluginEntry;
        this.pluginEntry = pluginEntry;
        this.context = ((Plugin) pluginEntry).getContext();
    }

    public PluginManager getPluginManager2() {
        return ((Plugin) this.entry).getPluginManager();
    }

    public String getPluginName2() {
        return ((Plugin) this.entry).getPluginName();
    }

    public Application getTargetApplication2() {
        return ((Plugin) this.entry).getTargetApplication();
    }

    public PluginEntry getEntry() {
        return this.entry;
    }

    public void registerCallback(ActivityCallback callback) {
        ((Plugin) entry).registerActivityCallback(callback);
    }
}
