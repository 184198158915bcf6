package mod.loader.hook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.activities.ActivityOfWebBrower;
import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * A mod card: its name, its descriptions and, for a mod that does not match the installed game,
 * the mismatch tip. A mod with a url opens it.
 */
public class ModInstallBinder extends ItemViewBinder<ModInstallInfo, HelpViewHolder> {
    private final Activity activity;

    public ModInstallBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HelpViewHolder(inflater, parent, R.drawable.ic_game);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull ModInstallInfo item) {
        holder.clear();
        holder.setExpanded(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        if (item.modInfo == null) {
            holder.setTitle(item.source);
        } else {
            holder.setTitle(item.modInfo.name);
            for (String desc : item.modInfo.descs) {
                holder.addItem(inflater, HtmlTextUtils.toSpanned(desc), null);
            }
            if (!TextUtils.isEmpty(item.modInfo.url)) {
                holder.addButton(inflater, item.modInfo.url, v -> ActivityOfWebBrower.start(activity, item.modInfo.url));
            }
        }
        if (item.mismatched) {
            holder.addTip(inflater, HtmlTextUtils.getHtmlString(R.string.chat_mod_mismatch), null);
        }
    }
}
