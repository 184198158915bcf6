package mod.loader.manager.plugin.Views;

import android.view.View;

import mod.loader.manager.LoaderSettings;

/** Shows or hides the float window; a window hidden by a plugin (call 100000) stays hidden. */
final class VisibilityRunnable implements Runnable {

    private final PluginManagerView view;
    private final boolean visible;

    VisibilityRunnable(PluginManagerView view, boolean visible) {
        this.view = view;
        this.visible = visible;
    }

    @Override
    public void run() {
        view.setVisibility(visible && !LoaderSettings.pluginViewHidden ? View.VISIBLE : View.GONE);
    }
}
