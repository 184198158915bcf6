/*
 * Binds a NamedFlag item to a HelpViewHolder in a multitype list, showing an expandable card with
 * two toggle buttons and their tips. bindData reads both current settings from PluginHelper for
 * the sandbox id and the item name, picks each button's label from that state, and wires each
 * button to write the opposite value back. After a write the adapter rebinds the row, so bindData
 * runs again and reads the new state. Header and title clicks change only the item's enabled flag,
 * which bindData uses to set whether the card is expanded.
 */
package mod.loader.hook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvabex.sandbox.p.PluginHelper;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.multitype.ItemBinder;

public class BinderExtensionItem extends ItemBinder<NamedFlag, HelpViewHolder> {
    private Activity activity;
    public BinderExtensionItem(Activity activity) {
        this.activity = activity;
    }

    @Override
    @NonNull
    protected HelpViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Every row gets the same header icon resource.
        return new HelpViewHolder(inflater, parent, R.drawable.ic_gms);
    }

    /**
     * A header click only opens the card and never collapses it, unlike a title click.
     */
    private static void onEnableClick(HelpViewHolder holder, NamedFlag item, View view) {
        item.enabled = true;
        holder.setExpanded(true);
    }

    /**
     * A title click flips enabled and shows or hides the card to match, so a later bindData
     * restores the same expansion.
     */
    private static void onNoWebviewClick(HelpViewHolder holder, NamedFlag item, View view) {
        item.enabled = !item.enabled;
        holder.setExpanded(item.enabled);
    }

    private void toggleBinderExtension(final NamedFlag item, boolean binderExtension, HelpViewHolder holder, View view) {
        // Writes the inverse of the value captured at bind time, then asks the adapter to rebind
        // this row so that the label and the captured value are refreshed.
        PluginHelper.enableBinderExtensionNotifaction(activity, MyApp.getSandboxId(), item.name, !binderExtension);
        // update UI:
        getAdapter().notifyItemChanged(getPosition(holder));
    }
    private void toggleNoGoogleWebview(final NamedFlag item, boolean isNoGoogleWebview, HelpViewHolder holder, View view) {
        PluginHelper.setNoGoogleWebview(activity, MyApp.getSandboxId(), item.name, !isNoGoogleWebview);
        // update UI:
        getAdapter().notifyItemChanged(getPosition(holder));
    }
    @Override
    protected void bindData(@NonNull HelpViewHolder holder, @NonNull NamedFlag item) {
        holder.header.setOnClickListener(v -> onEnableClick(holder, item, v));
        holder.title.setOnClickListener(v -> onNoWebviewClick(holder, item, v));
        holder.setExpanded(item.enabled);
        // Runs before any addButton or addTip call, so each bind builds the buttons and tips from
        // scratch rather than appending to those of an earlier bind on a recycled holder.
        holder.clearItems();
        LayoutInflater inflater = activity.getLayoutInflater();
        holder.title.setText(HtmlTextUtils.getHtmlString(R.string.chat_game_setting_binder_ext));
        boolean isBinderExtension0 = PluginHelper.hasBinderExtension(MyApp.getSandboxId(), item.name);
        // The label names the action, not the state: when the extension is on, the _1_off text is
        // shown and the click passes true, so the write sends false.
        holder.addButton(inflater, HtmlTextUtils.getHtmlString(isBinderExtension0 ? R.string.chat_game_setting_binder_ext_1_off : R.string.chat_game_setting_binder_ext_1_on),
            v -> toggleBinderExtension(item, isBinderExtension0, holder, v));
        holder.addTip(inflater, HtmlTextUtils.getHtmlString(R.string.chat_game_setting_binder_ext_1_tip), null);
        boolean isNoGoogleWebview = PluginHelper.isNoGoogleWebview(MyApp.getSandboxId(), item.name);
        // Same pattern for the second toggle: when isNoGoogleWebview is true, the _2_off label is
        // used and a click stores false.
        holder.addButton(inflater, HtmlTextUtils.getHtmlString(isNoGoogleWebview ? R.string.chat_game_setting_binder_ext_2_off : R.string.chat_game_setting_binder_ext_2_on),
            v -> toggleNoGoogleWebview(item, isNoGoogleWebview, holder, v));
        holder.addTip(inflater, HtmlTextUtils.getHtmlString(R.string.chat_game_setting_binder_ext_2_tip), null);
    }
}
