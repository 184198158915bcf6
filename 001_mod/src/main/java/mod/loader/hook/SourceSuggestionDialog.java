package mod.loader.hook;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class SourceSuggestionDialog {

    public static void showSuggestSourceDialog(Context context, BeanOfGameDetail gameDetail) {
        int msg;
        switch (gameDetail.getSuggestInstallPackage()) {
            case FREE_SOURCE: msg = R.string.chat_suggest_source_1; break;
            case PAID_SOURCE: msg = R.string.chat_suggest_source_2; break;
            case WEB: msg = R.string.chat_suggest_source_5; break;
            default: msg = R.string.chat_suggest_source_3; break;
        }
        show(context, R.string.chat_suggest_title, msg);
    }

    static void show(Context context, int title, int message) {
        View dialogView = View.inflate(context, R.layout.dialog_common, null);
        AlertDialog alertDialog = new AlertDialog.Builder(context, LoaderConfig.themeStyle).create();
        alertDialog.setView(dialogView);
        dialogView.findViewById(R.id.btn_close).setOnClickListener(v -> alertDialog.dismiss());
        ((TextView) dialogView.findViewById(R.id.title)).setText(HtmlTextUtils.getHtmlString(title));
        ((TextView) dialogView.findViewById(R.id.message)).setText(HtmlTextUtils.getHtmlString(message));
        alertDialog.show();
    }
}
