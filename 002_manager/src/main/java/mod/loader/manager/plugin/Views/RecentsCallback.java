package mod.loader.manager.plugin.Views;

import java.util.HashSet;

import mod.loader.manager.ItemAction;
import mod.loader.manager.ManagedItem;

/** Puts the saved shortcuts back on the strip. */
final class RecentsCallback implements ItemAction {

    private final PluginViewBase view;
    private final HashSet ids;

    RecentsCallback(PluginViewBase view, HashSet ids) {
        this.view = view;
        this.ids = ids;
    }

    @Override
    public boolean apply(ManagedItem item) {
        if (ids.contains(item.getId())) {
            view.addShortcut(item);
        }
        return true;
    }
}
