package mod.loader.hook;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mod.loader.arm.services.PlayStoreScraperService;

/**
 * Runs the extraction script once the store page has loaded; a failed main page ends the scrape.
 */
public class PlayStoreWebClient extends WebViewClient {
    private static final String SCRIPT = "(function(){try{"
            + "function t(s){var e=document.querySelector(s);return e?e.textContent.trim():'';}"
            + "var shots=[];document.querySelectorAll('.screen img, .screenshots img').forEach(function(i){shots.push(i.getAttribute('data-original')||i.src);});"
            + "var d={name:t('h1'),version:t('.details-sdk span, .version'),updated:t('.date, .update-date'),developer:t('.details-author a, .developer'),screenshots:shots};"
            + "if(!d.name){Android.onError('no app info');}else{Android.onData(JSON.stringify(d));}"
            + "}catch(e){Android.onError(String(e));}})();";

    private final PlayStoreScraperService service;

    public PlayStoreWebClient(PlayStoreScraperService service) {
        this.service = service;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        view.evaluateJavascript(SCRIPT, null);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            service.finishWithError(String.valueOf(error.getDescription()));
        }
    }
}
