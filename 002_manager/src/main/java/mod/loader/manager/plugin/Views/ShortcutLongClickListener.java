package mod.loader.manager.plugin.Views;

import android.view.View;

import mod.loader.manager.ManagedItem;

/** A long press on a shortcut takes it off the strip. */
final class ShortcutLongClickListener implements View.OnLongClickListener {

    private final PluginViewBase view;

    ShortcutLongClickListener(PluginViewBase view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        view.removeShortcut((ManagedItem) v.getTag());
        return true;
    }
}
