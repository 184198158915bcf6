package mod.loader.hook;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.activities.ActivityOfWebBrower;
import mod.loader.arm.ui.multitype.ItemViewBinder;

public class ListEntryBinder extends ItemViewBinder<ListEntry, HelpViewHolder> {
    private final Activity activity;

    public ListEntryBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HelpViewHolder(inflater, parent, 0);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull ListEntry item) {
        holder.clear();
        holder.setTitle(item.text);
        if (!TextUtils.isEmpty(item.url)) {
            holder.header.setOnClickListener(v -> ActivityOfWebBrower.start(activity, item.url));
        }
    }
}
