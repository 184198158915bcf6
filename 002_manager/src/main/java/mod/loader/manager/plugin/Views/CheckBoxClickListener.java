package mod.loader.manager.plugin.Views;

import android.view.View;
import android.widget.CheckBox;

import mod.loader.manager.ManagedItem;

final class CheckBoxClickListener implements View.OnClickListener {

    private final PluginViewBase view;
    private final ManagedItem item;

    CheckBoxClickListener(PluginViewBase view, ManagedItem item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        view.doClick(item);
        ((CheckBox) v).setChecked(item.getValue() == 1);
    }
}
