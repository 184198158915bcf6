package mod.loader.manager.plugin.Views;

import android.view.View;

final class SwitchToManagerListener implements View.OnClickListener {

    private final PluginManagerView view;

    SwitchToManagerListener(PluginManagerView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.switchState(ViewMode.ShowManager);
    }
}
