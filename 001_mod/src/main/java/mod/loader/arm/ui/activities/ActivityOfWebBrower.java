/*
 * Opens the URL from the "requestUrl" extra in a JavaScript-enabled WebView. The view stays hidden
 * until loading reaches 100 percent. After each page finishes, an injected script sends the page's
 * HTML back through a JavaScript bridge to showSource. Subresource requests on two video hosts
 * that carry a video marker hand the URL to ActivityOfWebVideoPlayer and close this screen.
 * Results from activities started here are forwarded to the page's payResult function. onDestroy
 * tears the view down through releaseWebView.
 */
package mod.loader.arm.ui.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.ui.BaseActivity;
import mod.loader.arm.ui.webview.WebViewJSInterface;
import mod.loader.hook.R;

import org.json.JSONObject;

public class ActivityOfWebBrower extends BaseActivity {
    private String requestUrl;
    private String pkgName;


    WebView webView;
    ProgressBar progressBar;
    protected WebViewJSInterface jsInterface = new WebViewJSInterface(this);

    private String pageTitle;

    /**
     * This object is exposed to page scripts under the name in Interface. It is registered before
     * the first loadUrl, so the onPageFinished script can reach it.
     */
    private WebViewDumpInterface dumpInterface = new WebViewDumpInterface();

    private void registerDumpInterface() {
        webView.addJavascriptInterface(dumpInterface, WebViewDumpInterface.Interface);
    }

    public class WebViewDumpInterface {
        /**
         * The same name appears in addJavascriptInterface and in the script injected in
         * onPageFinished, so both must stay in sync.
         */
        public static final String Interface = "local_debug";

        /**
         * Cuts from the first "cover_image_url" key up to the next comma, strips quotes and splits
         * on colons. Example: from "cover_image_url":"pic.jpg", the cut becomes
         * cover_image_url:pic.jpg, which splits into two parts. A value holding its own colon,
         * such as a URL scheme, adds more parts.
         */
        @JavascriptInterface()
        public void showSource(String html) {
            String token = "\"cover_image_url\"";
            int idx = html.indexOf(token);
            if (idx < 0) {
                return;
            }
            int end = html.indexOf(",", idx);
            // Also covers the case where no comma follows the key, because indexOf then returns
            // -1.
            if (end <= idx) {
                return;
            }
            String url = html.substring(idx, end);
            url = url.trim().replaceAll("\"", "");
            String[] arr = url.split(":");
        }
    }

    /**
     * The clients are cleared first so callbacks fired during teardown do not reach this
     * activity's handlers. The view is then detached from its parent, stopped, stripped of
     * JavaScript and destroyed. A null view means there is nothing to release.
     */
    private void releaseWebView() {
        if (webView == null) {
            return;
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.clearFormData();
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearView();
        webView.removeAllViews();
        webView.destroy();
    }


    /**
     * Inlines the JSON text as a JavaScript object literal in the call. The loaded page must
     * define a global payResult function to receive it.
     */
    private void notifyPayResult(JSONObject object) {
        if (webView != null) {
            webView.loadUrl("javascript:payResult(" + object.toString() + ")");
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the context is not an Activity, as Android requires for
     * that case. Only "requestUrl" is set here, so "pkgname" and "title" read in onCreate come out
     * null.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ActivityOfWebBrower.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("requestUrl", url);
        context.startActivity(intent);
    }

    /**
     * Called from onProgressChanged at 100 percent. It is empty here and may be overridden by
     * subclasses.
     */
    public void onLoadComplete() {
    }

    /**
     * Packs the result code and the "params" extra, which must hold a JSON object string, as
     * {payCode, extra} for the page. Any failure, including a null intent or missing extra, is
     * caught and only printed.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            JSONObject object = new JSONObject();
            object.put("payCode", resultCode);
            object.put("extra", new JSONObject(data.getStringExtra("params")));
            notifyPayResult(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads are not stored by the view. The URL is passed to the inherited openUrl instead.
     */
    public class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            openUrl(url);
        }
    }


    public class WebChromeHandler extends WebChromeClient {
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        /**
         * Shows the alert as a native dialog that cannot be cancelled, and returns true so the
         * view skips its own alert. The page's script stays blocked until OK confirms the result.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityOfWebBrower.this);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) { // confirm the alert when the button is clicked
                                    result.confirm();
                                }
                            })
                    .show();
            return true;
        }

        @Override
        public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult jsResult) {
            return super.onJsBeforeUnload(webView, s, s1, jsResult);
        }

        @Override
        public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult jsPromptResult) {
            return super.onJsPrompt(webView, s, s1, s2, jsPromptResult);
        }

        /**
         * At 100 percent, the bar hides and the WebView, kept INVISIBLE since onCreate, becomes
         * visible. Below 100, the bar is shown again if an earlier load had hidden it.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                onLoadComplete();
            } else {
                if (progressBar.getVisibility() == View.GONE)
                    progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Empty titles are ignored, so the title set earlier stays.
            if (!TextUtils.isEmpty(title)) {
                setTitleAndBack(title, true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        requestUrl = getIntent().getStringExtra("requestUrl");
        // The first title is the URL path, so "/a/b" for a URL ending in /a/b?x=1. A non-empty
        // "title" extra replaces it below.
        setTitleAndBack(Uri.parse(requestUrl).getPath(), true);
        pkgName = getIntent().getStringExtra("pkgname");
        pageTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(pageTitle)) {
            setTitleAndBack(pageTitle, true);
        }
        webView = findViewById(R.id.webview);

        progressBar = findViewById(R.id.progress);
        progressBar.setMax(100);
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setBuiltInZoomControls(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setGeolocationEnabled(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);
        settings.setSupportMultipleWindows(false);
        
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        // The app cache lives under the directory LoaderConfig returns for this web engine.
        String appCachePath = LoaderConfig.getX5CacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        webView.setDrawingCacheEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);

        registerDumpInterface();
        // Stays hidden until onProgressChanged reports 100.
        webView.setVisibility(View.INVISIBLE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Passes the inner HTML of the html element, wrapped in a head tag, to showSource
                // through the bridge registered above.
                view.loadUrl("javascript:window." + WebViewDumpInterface.Interface + ".showSource('<head>'+ document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // SSL errors cancel the load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Runs for each resource request the page makes. On the first host,
                // mime_type=video_mp4 opens the player with orientation argument 0. On the second
                // host, a non-empty video_id opens it with 1. In both cases this screen finishes,
                // while the request itself still goes through default handling.
                if (request != null && request.getUrl().getHost() != null) {
                    Uri uri = request.getUrl();
                    if (uri.getHost().contains("ixigua.com")) {
                        String value = uri.getQueryParameter("mime_type");
                        if (TextUtils.equals(value, "video_mp4")) {
                            ActivityOfWebVideoPlayer.start(ActivityOfWebBrower.this,uri.toString(), 0);
                            finish();
                        }
                    } else if (uri.getHost().contains("douyin.com")) {
                        String value = uri.getQueryParameter("video_id");
                        if (!TextUtils.isEmpty(value)) {
                            ActivityOfWebVideoPlayer.start(ActivityOfWebBrower.this,uri.toString(), 1);
                            finish();

                        }
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            // Every navigation is reloaded inside this same view rather than handed to another
            // app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeHandler());
        webView.setDownloadListener(new DownloadHandler());

        webView.loadUrl(requestUrl);
    }

    @Override
    public void onDestroy() {
        releaseWebView();
        super.onDestroy();
    }

}
