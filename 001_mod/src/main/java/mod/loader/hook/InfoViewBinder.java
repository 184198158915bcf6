package mod.loader.hook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.multitype.ItemViewBinder;

public class InfoViewBinder extends ItemViewBinder<InfoItem, HelpViewHolder> {
    public InfoViewBinder(Activity activity) {
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HelpViewHolder(inflater, parent, 0);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull InfoItem item) {
        holder.clear();
        holder.setTitle(item.text);
    }
}
