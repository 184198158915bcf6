package mod.loader.hook;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A card with an icon header, a question line and a list of answer rows and buttons below it.
 */
public class HelpViewHolder extends RecyclerView.ViewHolder {
    public final View header;
    public final TextView title;
    public final TextView statusText;
    public final CheckBox enableButton;
    public final TextView questionView;
    public final View separator;
    public final LinearLayout answerContainer;
    private final LinearLayout buttonContainer;
    private boolean selectable;
    private boolean showCounts;

    public HelpViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int iconRes) {
        super(inflater.inflate(R.layout.cardview_help, parent, false));
        header = itemView.findViewById(R.id.header);
        title = itemView.findViewById(R.id.title);
        statusText = itemView.findViewById(R.id.status);
        enableButton = itemView.findViewById(R.id.enable);
        questionView = itemView.findViewById(R.id.question);
        separator = itemView.findViewById(R.id.separator);
        answerContainer = itemView.findViewById(R.id.answers);
        buttonContainer = itemView.findViewById(R.id.buttons);
        ImageView icon = itemView.findViewById(R.id.icon);
        if (iconRes != 0) {
            icon.setImageResource(iconRes);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setQuestionEmpty(boolean empty) {
        questionView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    public void setExpanded(boolean expanded) {
        int v = expanded ? View.VISIBLE : View.GONE;
        answerContainer.setVisibility(v);
        buttonContainer.setVisibility(v);
    }

    public void setChecked(boolean checked) {
        enableButton.setVisibility(View.VISIBLE);
        enableButton.setChecked(checked);
        setExpanded(checked);
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    public void clear() {
        clearItems();
        clearButtons();
    }

    public void clearItems() {
        answerContainer.removeAllViews();
    }

    public void clearButtons() {
        buttonContainer.removeAllViews();
    }

    public View addItem(LayoutInflater inflater, CharSequence text, View.OnClickListener listener) {
        return addItem(inflater, text, null, listener);
    }

    public View addItem(LayoutInflater inflater, CharSequence text, String count, View.OnClickListener listener) {
        View row = inflater.inflate(R.layout.itemview_help_row, answerContainer, false);
        ((TextView) row.findViewById(R.id.label)).setText(text);
        TextView desc = row.findViewById(R.id.desc);
        desc.setText(count);
        desc.setVisibility(showCounts && count != null ? View.VISIBLE : View.GONE);
        if (listener != null) {
            row.setOnClickListener(listener);
        } else if (selectable) {
            row.setEnabled(false);
        }
        answerContainer.addView(row);
        return row;
    }

    public View addBadgedItem(LayoutInflater inflater, CharSequence text, String count, View.OnClickListener listener, int badgeRes) {
        View row = addItem(inflater, text, count, listener);
        if (badgeRes != 0) {
            TextView desc = row.findViewById(R.id.desc);
            desc.setVisibility(View.VISIBLE);
            desc.setBackgroundResource(badgeRes);
            desc.setText(count != null ? count : " ! ");
        }
        return row;
    }

    public View addButton(LayoutInflater inflater, CharSequence text, View.OnClickListener listener) {
        View row = inflater.inflate(R.layout.itemview_help_row, buttonContainer, false);
        TextView label = row.findViewById(R.id.label);
        label.setText(text);
        label.setBackgroundResource(R.drawable.button_green);
        row.findViewById(R.id.desc).setVisibility(View.GONE);
        row.setOnClickListener(listener);
        buttonContainer.addView(row);
        return row;
    }

    public View addTip(LayoutInflater inflater, CharSequence text, View.OnClickListener listener) {
        View row = inflater.inflate(R.layout.itemview_help_row, buttonContainer, false);
        ((TextView) row.findViewById(R.id.label)).setText(text);
        row.findViewById(R.id.desc).setVisibility(View.GONE);
        if (listener != null) {
            row.setOnClickListener(listener);
        }
        buttonContainer.addView(row);
        return row;
    }
}
