package mod.loader.manager.plugin.Views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import mod.loader.manager.DensityUtils;
import mod.loader.manager.ViewItem;

/** The menu's side list: one icon per page; tapping the page already shown folds the menu. */
final class PluginAdapter extends BaseAdapter {

    private final PluginManagerView view;

    PluginAdapter(PluginManagerView view) {
        this.view = view;
    }

    @Override
    public int getCount() {
        return view.containerList.size();
    }

    @Override
    public Object getItem(int position) {
        return view.containerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView icon = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
        int size = DensityUtils.dp(parent.getContext(), 40);
        icon.setMinimumWidth(size);
        icon.setMinimumHeight(size);
        ViewItem item = (ViewItem) getItem(position);
        icon.setImageResource(item.icon);
        icon.setOnClickListener(v -> {
            if (view.currentView == item.view) {
                view.switchState(ViewMode.ShowDrag);
            } else {
                view.showPluginView(item.view);
            }
        });
        return icon;
    }
}
