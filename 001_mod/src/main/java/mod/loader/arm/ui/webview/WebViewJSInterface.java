/*
 * Receives calls from page JavaScript through its @JavascriptInterface methods and keeps the
 * Activity it was built with. initList stores the comma-separated URLs that imageClick checks.
 */
package mod.loader.arm.ui.webview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import java.util.Arrays;

public class WebViewJSInterface {
    public static final String WEBVIEWJSINTERFACE = "webViewJSInterface";
    private Activity context;
    private String[] url;

    public WebViewJSInterface(Activity context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showSource(String html) {
        new StringBuilder().append("<WebViewJSInterface> showSource\n\t").append(html);
    }

    @JavascriptInterface
    public void imageClick(String index) {
        // parseInt throws NumberFormatException for a non-numeric index, before the null check
        // runs.
        Integer.parseInt(index.trim());
        // Returns early until initList has stored a list.
        if (url == null) {
            return;
        }
        Arrays.asList(url);
    }

    @JavascriptInterface
    public void closeH5() {
    }

    @JavascriptInterface
    public void performAction(String jsonData) {
    }

    @JavascriptInterface
    public void initList(String urls) {
        this.url = urls.split(",");
    }
}
