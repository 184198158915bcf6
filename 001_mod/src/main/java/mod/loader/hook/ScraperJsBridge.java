package mod.loader.hook;

import android.webkit.JavascriptInterface;

import mod.loader.arm.services.PlayStoreScraperService;

/**
 * The "Android" object of the scraped page: the page script reports its result here.
 */
public class ScraperJsBridge {
    private final PlayStoreScraperService service;

    public ScraperJsBridge(PlayStoreScraperService service) {
        this.service = service;
    }

    @JavascriptInterface
    public void onData(String json) {
        service.finishWithData(json);
    }

    @JavascriptInterface
    public void onError(String msg) {
        service.finishWithError(msg);
    }
}
