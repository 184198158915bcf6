package mod.loader.manager;

import android.view.View;

/** An entry of the menu's side list: its icon and the page it opens. */
public class ViewItem {

    public final int icon;
    public final View view;
    public final int type;

    public ViewItem(int icon, View view, int type) {
        this.icon = icon;
        this.view = view;
        this.type = type;
    }
}
