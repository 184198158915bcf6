package mod.loader.hook;

import android.content.Context;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class ModTargetSuggestionDialog {

    public static void showSuggestModTargetDialog(Context context, BeanOfGameDetail.SuggestModTarget target) {
        int msg;
        switch (target) {
            case ALL:
            case FROM_NOW: msg = R.string.chat_suggest_mod_1; break;
            case SPECIFY: msg = R.string.chat_suggest_mod_2; break;
            default: msg = R.string.chat_suggest_mod_0; break;
        }
        SourceSuggestionDialog.show(context, R.string.chat_suggest_title, msg);
    }
}
