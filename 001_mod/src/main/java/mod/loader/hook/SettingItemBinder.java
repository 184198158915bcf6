package mod.loader.hook;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import mod.loader.arm.ui.multitype.ItemViewBinder;

/**
 * A question and answer card; the answer shows when the card is tapped.
 */
public class SettingItemBinder extends ItemViewBinder<SettingItem, HelpViewHolder> {
    private final Activity activity;

    public SettingItemBinder(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new HelpViewHolder(inflater, parent, R.drawable.ic_help);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull SettingItem item) {
        holder.clear();
        if (item.icon != null) {
            ((ImageView) holder.itemView.findViewById(R.id.icon)).setImageDrawable(item.icon);
        }
        holder.setTitle(HtmlTextUtils.toSpanned(item.question));
        View answer = holder.addItem(activity.getLayoutInflater(), HtmlTextUtils.toSpanned(item.answer), null);
        ((TextView) answer.findViewById(R.id.label)).setMovementMethod(LinkMovementMethod.getInstance());
        holder.setExpanded(false);
        holder.header.setOnClickListener(v -> holder.setExpanded(holder.answerContainer.getVisibility() != View.VISIBLE));
    }
}
