package mod.loader.hook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * A local archive card: a tap opens the install dialog for it.
 */
public class XapkEntryBinder extends ItemViewBinder<XapkEntry, HelpViewHolder> {
    private final Activity activity;

    public XapkEntryBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HelpViewHolder(inflater, parent, R.drawable.ic_file);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull XapkEntry item) {
        holder.clear();
        holder.setTitle(item.file.getLabel() + " " + item.file.getVersion());
        holder.setExpanded(true);
        holder.addItem(activity.getLayoutInflater(), item.file.getFileInfo(activity), v -> onClick(item, v));
    }

    private void onClick(XapkEntry item, View v) {
        InstallSuggestionDialog.showInstallDialog(activity, item.file, item.file.pluginPackageInfo != null);
    }
}
