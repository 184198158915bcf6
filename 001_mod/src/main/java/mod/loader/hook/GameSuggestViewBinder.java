/*
 * Renders the expandable suggestions card for one game in a multi-type list. bind reads the game's
 * suggested install package, install mode, extra data, GMS setting and mod target. It turns each
 * into a string resource and adds one row per non-zero resource. Each row opens the matching
 * suggestion dialog on the stored activity, and the extra data and GMS rows get a red badge when
 * local state does not match the suggestion. The header flips the item's checked flag to expand or
 * collapse.
 */
package mod.loader.hook;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.melvabex.sandbox.p.PluginHelper;

import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.multitype.ItemViewBinder;

public class GameSuggestViewBinder extends ItemViewBinder<GameDetailHolder, HelpViewHolder> {
    /**
     * Used both for inflating rows in bind and as the host for every suggestion dialog.
     */
    private Activity activity;

    public GameSuggestViewBinder(Activity activity2) {
        this.activity = activity2;
    }

    @Override
    @NonNull
    protected HelpViewHolder createViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Every card uses the game icon and the same HelpViewHolder type.
        return new HelpViewHolder(layoutInflater, viewGroup, R.drawable.ic_game);
    }

    private static void toggleExpanded(HelpViewHolder helpViewHolder, GameDetailHolder gameDetailHolder, View view) {
        // XOR with true flips checked in place and passes the new value, so the expanded state
        // lives on the data item and survives view recycling.
        helpViewHolder.setExpanded(gameDetailHolder.checked ^= true);
    }
    private void onSourceClicked(GameDetailHolder gameDetailHolder,View view){
        SourceSuggestionDialog.showSuggestSourceDialog(activity, gameDetailHolder.detail);
    };
    private void onInstallClicked(GameDetailHolder gameDetailHolder,View view){
        InstallSuggestionDialog.showSuggestInstallDialog(activity, gameDetailHolder.detail);
    };
    private void onExtraClicked(GameDetailHolder gameDetailHolder,View view){
        ExtraDataSuggestionDialog.showSuggestExtraDialog(activity, gameDetailHolder.detail);
    };
    private void onGmsClicked(GameDetailHolder gameDetailHolder,View view){
        GmsSuggestionDialog.showSuggestGmsDialog(activity, gameDetailHolder.detail);
    };
    private void onModTargetClicked(GameDetailHolder gameDetailHolder,View view){
        // Unlike the other handlers, passes only the mod target value rather than the whole game
        // detail.
        ModTargetSuggestionDialog.showSuggestModTargetDialog(activity, gameDetailHolder.detail.getSuggestModTarget());
    };

    @Override
    protected void bind(@NonNull HelpViewHolder helpViewHolder, @NonNull GameDetailHolder gameDetailHolder) {
        int i;
        int i2;
        boolean z;
        int i4;
        int i5;
        boolean z4;
        // Recycled holders keep rows from an earlier item, so those rows are removed before new
        // ones are added.
        helpViewHolder.clear();
        helpViewHolder.setTitle(HtmlTextUtils.getHtmlString(R.string.chat_suggest_title));
        helpViewHolder.header.setOnClickListener(view -> toggleExpanded(helpViewHolder, gameDetailHolder, view));
        // Applies the item's stored expanded state to this holder.
        helpViewHolder.setExpanded(gameDetailHolder.checked);
        int i13 = 0;
        // Both protected package kinds share one message; any other value leaves i at 0 and adds
        // no source row.
        switch (gameDetailHolder.detail.getSuggestInstallPackage()) {
            case FREE_SOURCE:
                i = R.string.chat_suggest_source_1;
                break;
            case PAID_SOURCE:
                i = R.string.chat_suggest_source_2;
                break;
            case PAID_PROTECTED:
            case FREE_PROTECTED:
                i = R.string.chat_suggest_source_3;
                break;
            case WEB:
                i = R.string.chat_suggest_source_5;
                break;
            default:
                i = 0;
                break;
        }
        if (i != 0) {
            helpViewHolder.addItem(activity.getLayoutInflater(),
                    HtmlTextUtils.getHtmlString(i),
                    view -> onSourceClicked(gameDetailHolder,view)
                    
                    );
        }
        switch (gameDetailHolder.detail.getSuggestInstallMode()) {
            case SYSTEM:
                i2 = R.string.chat_suggest_install_1;
                break;
            case SANDBOX:
                i2 = R.string.chat_suggest_install_2;
                break;
            default:
                i2 = 0;
                break;
        }
        if (i2 != 0) {
            helpViewHolder.addItem(activity.getLayoutInflater(),
                    HtmlTextUtils.getHtmlString(i2),
                    view -> onInstallClicked(gameDetailHolder,view)
                    );
        }
        // z marks missing data. For OBB it is set when no main OBB file is known. For ASSETS it is
        // set when both the asset pack folder and its temp folder report size 0.
        switch (gameDetailHolder.detail.getSuggestExtraData()) {
            case OBB:
                z = gameDetailHolder.detail.mainObbFile == null;
                i4 = R.string.chat_suggest_extra_1;
                break;
            case ASSETS:
                BeanOfGameDetail beanOfGameDetail = gameDetailHolder.detail;
                z = beanOfGameDetail.assetpacksFolderSize == 0 && beanOfGameDetail.assetpacksFolderTmpSize == 0;
                i4 = R.string.chat_suggest_extra_2;
                break;
            default:
                z = false;
                i4 = 0;
                break;
        }
        if (i4 != 0) {
            helpViewHolder.addBadgedItem(activity.getLayoutInflater(),
                    HtmlTextUtils.getHtmlString(i4),
                    null,
                    view -> onExtraClicked(gameDetailHolder,view),
                    z ? R.drawable.ic_bg_red : 0);
        }
        // z4 is true only when the game is installed locally and its sandbox GMS mode differs from
        // the suggested one, e.g. BLOCKGMS with any mode other than noGMS; the NONE suggestion is
        // never badged.
        switch (gameDetailHolder.detail.getSuggestGMS()) {
            case NONE:
                i5 = R.string.chat_suggest_gms_0;
                z4 = false;
                break;
            case BLOCKGMS:
                z4 = gameDetailHolder.detail.localPackageInfo != null && PluginHelper.getGMSMode(MyApp.getSandboxId(), gameDetailHolder.detail.pkgname) != PluginHelper.GMSMODE.noGMS;
                i5 = R.string.chat_suggest_gms_1;
                break;
            case FAKEGMS:
                z4 = gameDetailHolder.detail.localPackageInfo != null && PluginHelper.getGMSMode(MyApp.getSandboxId(), gameDetailHolder.detail.pkgname) != PluginHelper.GMSMODE.dummyGMS;
                i5 = R.string.chat_suggest_gms_2;
                break;
            default:
                z4 = false;
                i5 = 0;
                break;
        }
        if (i5 != 0) {
            helpViewHolder.addBadgedItem(activity.getLayoutInflater(),
                    HtmlTextUtils.getHtmlString(i5),
                    null,
                    view -> onGmsClicked(gameDetailHolder,view),
                    z4 ? R.drawable.ic_bg_red : 0);
        }
        // i13 starts at 0, so NONE adds a row only when BuildInfo.isEnabled() is true, and
        // unlisted values add nothing.
        switch (gameDetailHolder.detail.getSuggestModTarget()) {
            case NONE:
                if (BuildInfo.isEnabled()) {
                    i13 = R.string.chat_suggest_mod_0;
                }
                break;
            case ALL:
            case FROM_NOW:
                i13 = R.string.chat_suggest_mod_1;
                break;
            case SPECIFY:
                i13 = R.string.chat_suggest_mod_2;
                break;
            default:
                break;
        }
        if (i13 != 0) {
            helpViewHolder.addItem(activity.getLayoutInflater(),
                    HtmlTextUtils.getHtmlString(i13),
                    view -> onModTargetClicked(gameDetailHolder,view));
        }
    }
}
