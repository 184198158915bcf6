package mod.loader.manager.plugin.Views;

import android.view.View;

import mod.loader.manager.ManagedItem;

final class ShortcutItemClickListener implements View.OnClickListener {

    private final PluginViewBase view;

    ShortcutItemClickListener(PluginViewBase view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.doClick((ManagedItem) v.getTag());
    }
}
