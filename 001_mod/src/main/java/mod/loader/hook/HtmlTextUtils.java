/*
 * Formats strings without throwing, and loads app string resources as HTML-rendered Spanned text.
 */
package mod.loader.hook;

import android.text.Html;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import mod.loader.arm.MyApp;

public class HtmlTextUtils {
    /**
     * Null gives "null", and no params returns s untouched, so '%' signs are not interpreted. A
     * format error returns a diagnostic instead, e.g. ("%d", "x") gives "format{%d}, params:[x]".
     */
    public static String formatSafe(String s, Object... params) {
        if (s == null) {
            return "null";
        }
        if (params == null || params.length == 0) {
            return s;
        }
        try {
            return String.format(s, params);
        } catch (Exception ex) {
            StringBuilder sb = new StringBuilder();
            sb.append("format{").append(s).append("}, params:[");
            for (Object p : params) {
                if (p == null) {
                    sb.append("null");
                } else {
                    sb.append(p);
                }
                sb.append(",");
            }
            // Drops the trailing comma; params is non-empty here, so at least one comma exists.
            sb.setLength(sb.length() - 1);
            sb.append("]");
            return sb.toString();
        }
    }

    public static Spanned getHtmlString(int resid) {
        String html = MyApp.getContext().getString(resid);
        return toSpanned(html);
    }

    public static Spanned getHtmlStringFormatted(int resid, Object... args) {
        String html = MyApp.getContext().getString(resid, args);
        return toSpanned(html);
    }

    public static Spanned getSpanned(int resid) {
        return getHtmlString(resid);
    }

    public static Spanned formatSpanned(int resid, Object... args) {
        return getHtmlStringFormatted(resid, args);
    }

    public static Spanned toSpanned(String html) {
        // Null or empty input gives an empty span instead of parsing.
        if (TextUtils.isEmpty(html)) {
            return new SpannedString("");
        }
        // Turns the literal two-character sequence backslash-n into <br>, because fromHtml ignores
        // plain line breaks.
        html = html.replace("\\n", "<br>");
        return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
    }
}
