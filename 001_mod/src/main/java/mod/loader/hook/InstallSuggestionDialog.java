/*
 * Builds and shows install-advice dialogs from one shared layout. Each method inflates
 * dialog_common, wraps it in an AlertDialog with the configured theme, and wires the close button
 * to cancel. It then chooses the title, message and optional tip from either the game detail's
 * suggested mode or the XAPK file's plugin and install state. The chosen texts are HTML string
 * resources converted through HtmlTextUtils. The dialog is shown only after every text is set.
 */
package mod.loader.hook;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.utils.XapkFile;

public class InstallSuggestionDialog {

    public static void showSuggestInstallDialog(Context context, BeanOfGameDetail gameDetail) {
        View dialogView = View.inflate(context, R.layout.dialog_common, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, LoaderConfig.themeStyle).create();
        alertDialog.setView(dialogView);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClicked(alertDialog, v));
        // Only SYSTEM and SANDBOX set any text. Any other mode shows the layout's default title
        // and message.
        switch (gameDetail.getSuggestInstallMode()) {
            case SYSTEM:
                ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.chat_suggest_install_1);
                ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_1_msg));
                // The extra tip is filled and made visible only when a local plugin package is
                // known. Otherwise it keeps the layout's default visibility.
                if (gameDetail.localPluginPackageInfo != null) {
                    ((TextView) dialogView.findViewById(R.id.tip)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_1_tip));
                    ((TextView) dialogView.findViewById(R.id.tip)).setVisibility(View.VISIBLE);
                }
                break;
            case SANDBOX:
                ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.chat_suggest_install_2);
                ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_2_msg));
                if (gameDetail.localPluginPackageInfo != null) {
                    ((TextView) dialogView.findViewById(R.id.tip)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_2_tip));
                    ((TextView) dialogView.findViewById(R.id.tip)).setVisibility(View.VISIBLE);
                }
                break;
        }
        alertDialog.show();
    }

    /**
     * isPluginExist chooses between the two title and message families. In either branch a known
     * package (pluginPackageInfo in the first, installedPackageInfo in the second) gets a fixed
     * note. Otherwise checkInstallStatus decides between the replace, upgrade and downgrade texts.
     */
    public static void showInstallDialog(Context context, XapkFile xapkFile, boolean isPluginExist) {
        View dialogView = View.inflate(context, R.layout.dialog_common, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, LoaderConfig.themeStyle).create();
        alertDialog.setView(dialogView);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> onCancelClicked(alertDialog, v));
        if (isPluginExist) {
            ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.chat_suggest_install_1);
            ((TextView) dialogView.findViewById(R.id.message)).setVisibility(View.VISIBLE);
            if(xapkFile.pluginPackageInfo != null) {
                ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_1_tip_1));
            } else {
                switch (xapkFile.checkInstallStatus(context)) {
                    case Replace:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_replace));
                        break;
                    case Upgrade:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_upgrade));
                        break;
                    case Downgrade:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_downgrade));
                        break;
                    // Any other install status falls back to the mode's general message.
                    default:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_1_msg));
                        break;
                }
            }
        } else {
            ((TextView) dialogView.findViewById(R.id.title)).setText(R.string.chat_suggest_install_2);
            if(xapkFile.installedPackageInfo != null) {
                ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_2_tip));
            } else {
                switch (xapkFile.checkInstallStatus(context)) {
                    case Replace:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_replace));
                        break;
                    case Upgrade:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_upgrade));
                        break;
                    case Downgrade:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_downgrade));
                        break;
                    default:
                        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(R.string.chat_suggest_install_2_msg));
                        break;
                }
            }
        }
        alertDialog.show();
    }

    /**
     * Both close handlers cancel, which runs any cancel listener before the dialog is dismissed.
     */
    private static void onCancelClicked(AlertDialog alertDialog, View view) {
        alertDialog.cancel();
    }

    private static void onCloseClicked(AlertDialog alertDialog, View view) {
        alertDialog.cancel();
    }
}
