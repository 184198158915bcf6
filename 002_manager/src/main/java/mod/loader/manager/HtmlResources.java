package mod.loader.manager;

import android.text.Html;

public final class HtmlResources {

    private HtmlResources() {
    }

    public static CharSequence getHtmlString(int resId, Object... args) {
        return Html.fromHtml(ManagerController.instance.context.getString(resId, args), Html.FROM_HTML_MODE_LEGACY);
    }
}
