/*
 * started service that loads a web page for a requested package in a WebView with no window, and
 * reports the outcome through the ResultReceiver from the start intent: code 0 with a "data"
 * string or code 1 with an "error" string. onCreate posts the WebView setup to the main looper and
 * onStartCommand posts the page load to the same looper, so setup always runs first. completion
 * comes through the two public finish methods or through a 30 second timeout, and the succeeded
 * and failed flags stop the timeout from sending a second result.
 */
package mod.loader.arm.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.webkit.WebView;

import mod.loader.hook.PlayStoreWebClient;
import mod.loader.hook.ScraperJsBridge;

public class PlayStoreScraperService extends Service {
    private String packageName;
    private ResultReceiver resultReceiver;
    private WebView webView;

    /**
     * reset on each start command; once either is true the timeout does nothing.
     */
    boolean succeeded = false;
    boolean failed = false;

    private void scheduleWebViewSetup() {

        new Handler(getMainLooper()).post(this::setupWebView);
    }

    private void setupWebView() {
        this.webView = new WebView(this.getApplicationContext());
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);

        this.webView.getSettings().setUserAgentString(
                "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 " +
                        "(KHTML, like Gecko) Chrome/90.0.4430.210 Mobile Safari/537.36"
        );

        this.webView.setWebViewClient(new PlayStoreWebClient(this));
        // the bridge object is reachable from page scripts as window.Android.
        this.webView.addJavascriptInterface(new ScraperJsBridge(this), "Android");
    }

    private void loadPage() {
        String packageName2 = this.packageName;
        String url = "https://apkpure.com/cn/" + packageName2;
        // the plain Handler binds to the current looper, the main one here because loadPage is
        // posted there; 30000 ms gives the page 30 seconds before onLoadTimeout runs.
        new Handler().postDelayed(this::onLoadTimeout, 30000);
        this.webView.loadUrl(url);
    }

    private void scheduleLoadPage() {

        new Handler(getMainLooper()).post(this::loadPage);
    }

    private void destroyWebView() {
        this.webView.destroy();
        this.webView = null;
    }

    public void finishWithData(String json) {
        this.succeeded = true;
        this.sendData(json);
        // with nothing bound (onBind returns null), stopSelf leads to onDestroy, which releases
        // the WebView.
        this.stopSelf();
    }

    public void finishWithError(String error) {
        this.failed = true;
        this.sendError(error);
        this.stopSelf();
    }

    private void onLoadTimeout() {
        // skips when finishWithData or finishWithError already ran, so a load that finished in
        // time gets no timeout error.
        if (this.succeeded || this.failed) return;
        this.webView.stopLoading();
        // the page load is stopped first, then a timeout message goes out as the error.
        this.finishWithError("连接超时，可能无法访问Google Play");
    }

    private void sendError(String msg) {
        // with no receiver in the intent the result is dropped, but the caller still stops the
        // service.
        if (this.resultReceiver == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("error", msg);
        // ScraperResultReceiver treats any code other than 0 as an error.
        this.resultReceiver.send(1, bundle);
    }

    private void sendData(String data) {
        if (this.resultReceiver == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("data", data);
        this.resultReceiver.send(0, bundle);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.scheduleWebViewSetup();
    }

    @Override
    public void onDestroy() {
        if (this.webView != null)
            new Handler(getMainLooper()).post(this::destroyWebView);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return START_NOT_STICKY;
        this.succeeded = false;
        this.failed = false;
        // each start replaces the package name and receiver of any earlier start.
        this.packageName = intent.getStringExtra("package_name");
        this.resultReceiver = intent.getParcelableExtra("result_receiver");
        if (!TextUtils.isEmpty(this.packageName))
            this.scheduleLoadPage();
        else {
            // an empty or missing package name gets an immediate error and no page load.
            this.sendError("Package name is required");
            this.stopSelf();
        }
        return START_NOT_STICKY;
    }
}
