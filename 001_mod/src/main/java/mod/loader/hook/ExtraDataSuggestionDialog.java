package mod.loader.hook;

import android.content.Context;

import mod.loader.arm.ui.bean.BeanOfGameDetail;

public class ExtraDataSuggestionDialog {

    public static void showSuggestExtraDialog(Context context, BeanOfGameDetail gameDetail) {
        SourceSuggestionDialog.show(context, R.string.chat_suggest_title,
                gameDetail.getSuggestExtraData() == BeanOfGameDetail.SuggestExtraData.ASSETS ? R.string.chat_suggest_extra_2 : R.string.chat_suggest_extra_1);
    }
}
