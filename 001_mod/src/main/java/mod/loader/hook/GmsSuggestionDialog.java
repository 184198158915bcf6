package mod.loader.hook;

import android.content.Context;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class GmsSuggestionDialog {

    public static void showSuggestGmsDialog(Context context, BeanOfGameDetail gameDetail) {
        int msg;
        switch (gameDetail.getSuggestGMS()) {
            case BLOCKGMS: msg = R.string.chat_suggest_gms_1; break;
            case FAKEGMS: msg = R.string.chat_suggest_gms_2; break;
            default: msg = R.string.chat_suggest_gms_0; break;
        }
        SourceSuggestionDialog.show(context, R.string.chat_suggest_title, msg);
    }
}
