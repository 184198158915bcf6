/*
 * Binds GmsItem rows to HelpViewHolder views in a multi-type list. Each row shows a status text
 * chosen from the item's GMS mode in the current sandbox, plus three buttons that switch between
 * dummy, none and real GMS. Each switch writes two PluginHelper flags, rebinds the row so its
 * status text is read again, and signals the activity through onKeyShortcut. The item's enabled
 * flag is changed only through clicks on the row's views.
 */
package mod.loader.hook;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvabex.sandbox.p.PluginHelper;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.multitype.MultiTypeAdapter;

public class GmsSwitchBinder extends MultiTypeAdapter<GmsItem, HelpViewHolder> {
    private Activity activity;

    public GmsSwitchBinder(Activity activity){
        this.activity = activity;
    }

    @NonNull
    @Override
    protected HelpViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup root) {
        return new HelpViewHolder(inflater, root, R.drawable.ic_gms);
    }

    @Override
    protected void onBindViewHolder(@NonNull HelpViewHolder holder, @NonNull GmsItem item) {
        // Listeners are set again on every bind so the lambdas capture the item now shown in this
        // recycled holder.
        holder.enableButton.setOnClickListener((view) -> enableOnClick(holder, item, view));
        holder.statusText.setOnClickListener((view) -> toggleOnClick(holder, item, view));

        holder.setChecked(item.enabled);

        // Buttons are cleared before adding three new ones. Without this, every rebind of a
        // recycled holder would add three more.
        holder.clearButtons();

        LayoutInflater inflater = activity.getLayoutInflater();
        // Any mode other than dummyGMS or noGMS falls to the default text.
        switch (PluginHelper.getGMSMode(MyApp.getSandboxId(), item.packageName)) {
            case dummyGMS: {
                holder.statusText.setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_gms_2));
                break;
            }
            case noGMS: {
                holder.statusText.setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_gms_1));
                break;
            }
            default: {
                holder.statusText.setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_gms_0));
                break;
            }
        }

        holder.addButton(inflater, HtmlTextUtils.getHtmlString(R.string.chat_gms_switch_3), (view) -> useDummyGms(item, holder, view));
        holder.addButton(inflater, HtmlTextUtils.getHtmlString(R.string.chat_gms_switch_2), (view) -> useNoGms(item, holder, view));
        holder.addButton(inflater, HtmlTextUtils.getHtmlString(R.string.chat_gms_switch_1), (view) -> useRealGms(item, holder, view));
    }

    // Each switch notifies the host activity through a private shortcut key code
    private void useDummyGms(GmsItem item, HelpViewHolder holder, View view) {
        // Each switch writes this pair of flags (no-framework, dummy-service). Dummy GMS is
        // (false, true), no GMS is (true, false) and real GMS is (false, false).
        PluginHelper.setNoGMSFramework(MyApp.getSandboxId(), item.packageName, false);
        PluginHelper.setUseDummyGMSService(MyApp.getSandboxId(), item.packageName, true);
        // Rebinding the row makes onBindViewHolder read the new mode and update the status text.
        getAdapter().notifyItemChanged(getPosition(holder));
        activity.onKeyShortcut(-43691, new KeyEvent(KeyEvent.ACTION_DOWN, -43691));
    }

    private void useNoGms(GmsItem item, HelpViewHolder holder, View view) {
        PluginHelper.setNoGMSFramework(MyApp.getSandboxId(), item.packageName, true);
        PluginHelper.setUseDummyGMSService(MyApp.getSandboxId(), item.packageName, false);
        getAdapter().notifyItemChanged(getPosition(holder));
        activity.onKeyShortcut(-43691, new KeyEvent(KeyEvent.ACTION_DOWN, -43691));
    }

    private void useRealGms(GmsItem item, HelpViewHolder holder, View view) {
        PluginHelper.setNoGMSFramework(MyApp.getSandboxId(), item.packageName, false);
        PluginHelper.setUseDummyGMSService(MyApp.getSandboxId(), item.packageName, false);
        getAdapter().notifyItemChanged(getPosition(holder));
        activity.onKeyShortcut(-43691, new KeyEvent(KeyEvent.ACTION_DOWN, -43691));
    }

    /**
     * Only ever sets the flag to true. Repeated clicks leave it checked.
     */
    private static void enableOnClick(
        HelpViewHolder holder,
        GmsItem item,
        View view
    ) {
        item.enabled = true;
        holder.setChecked(true);
    }

    private static void toggleOnClick(
        HelpViewHolder holder,
        GmsItem item,
        View view
    ) {
        // Flips the flag on every click, so two clicks return it to its first state.
        item.enabled = !item.enabled;
        holder.setChecked(item.enabled);
    }

}
