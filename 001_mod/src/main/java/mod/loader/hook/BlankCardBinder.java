/*
 * Binds IntBox items to blank card rows. The holder inflates cardview_blank and finds its text
 * view. Binding only hides that text, so every row shows an empty card whatever its IntBox holds.
 */
package mod.loader.hook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import mod.loader.arm.ui.multitype.TypeBinder;

public class BlankCardBinder extends TypeBinder<IntBox, BlankCardBinder.BlankViewHolder> {
    private Activity activity;

    public BlankCardBinder(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBindViewHolder(@NonNull BlankViewHolder holder, @NonNull IntBox item) {
        // INVISIBLE rather than GONE keeps the text's layout space, so a blank card keeps the
        // height it would have with text.
        holder.textView.setVisibility(View.INVISIBLE);
    }

    @Override
    @NonNull
    protected BlankViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new BlankCardBinder.BlankViewHolder(inflater, parent);
    }

    static class BlankViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        BlankViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            super(inflater.inflate(R.layout.cardview_blank, parent, false));
            textView = itemView.findViewById(R.id.text);
        }
    }
}
