/*
 * Plays a web video inside a WebView. A script clicks the page's fullscreen button once loading
 * ends. The chrome client swaps the WebView for the page's custom view in fullContainer and asks
 * for landscape, then restores the WebView and portrait when that view hides. Downloads ending in
 * .mp4 are replayed in a generated HTML5 video page. customView is the shared state that tells the
 * callbacks which of the two views is showing.
 */
package mod.loader.arm.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import mod.loader.arm.ui.BaseActivity;
import mod.loader.hook.R;

public class ActivityOfWebVideoPlayer extends BaseActivity {

    /**
     * Non-null exactly while the page's custom view sits in fullContainer. onShowCustomView sets
     * it and onHideCustomView clears it.
     */
    private View customView;
    private FrameLayout fullContainer;
    /**
     * Kept so onHideCustomView can tell the engine that its custom view is gone.
     */
    private IX5WebChromeClient.CustomViewCallback customViewCallback;
    private String requestUrl;

    public static void start(Context context, String url, int orient) {
        Intent intent = new Intent(context, ActivityOfWebVideoPlayer.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("requestUrl", url);
        intent.putExtra("orient", orient);
        context.startActivity(intent);
    }

    /**
     * Landscape hides both the navigation and status bars, while portrait hides only the status
     * bar. While a custom view is showing, the method returns early. Otherwise the WebView and
     * container are laid out again for the new size. Any other orientation returns without
     * changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                //全屏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

                if (customView != null) {
                    return;
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                //竖屏
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                if (customView != null) {
                    return;
                }
                break;
            default:
                return;
        }

        webView.requestLayout();
        fullContainer.requestLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webvideo);
        fullContainer = findViewById(R.id.full_container);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        setTitleAndBack(null, true);
        requestUrl = getIntent().getStringExtra("requestUrl");
        webView = findViewById(R.id.webview);
        int orient = getIntent().getIntExtra("orient",-1);
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient() {

            // Reuses the layout's progress view while the video buffers.
            @Override
            public View getVideoLoadingProgressView() {
                return ActivityOfWebVideoPlayer.this.findViewById(R.id.progress);
            }

            // With no custom view active, for example on a repeated hide, only the WebView is made
            // visible again. Otherwise the custom view leaves the container, the engine is
            // notified, and portrait is requested.
            @Override
            public void onHideCustomView() {
                webView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                fullContainer.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                setTitleContainerVisible(false);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }

            // A second show while one view is active is refused by reporting the new view as
            // already hidden. The first view stays in place.
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                fullContainer.addView(customView);
                customViewCallback = callback;
                webView.setVisibility(View.GONE);
                setTitleContainerVisible(true);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            private static void logHeader(String key, String value) {
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Clicks the first element with class fullscreen-button. If the page has none,
                // querySelector returns null and the error stays inside the page's script.
                webView.evaluateJavascript("document.querySelector('.fullscreen-button').click();",null);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                sslErrorHandler.cancel();
            }

            // Each request header is passed to logHeader, whose body is empty, and the default
            // response is returned unchanged.
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                WebResourceResponse response = super.shouldInterceptRequest(webView, request);
                request.getRequestHeaders().forEach((k, v) -> {
                    logHeader(k, v);
                });
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Downloads are not stored. Their details go to playVideo instead.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> playVideo(url, userAgent, contentDisposition, mimeType, contentLength));

        // Video parameters are applied only when the WebView exposes its extension object, and
        // they are passed by name.
        if (webView.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", false);
            data.putBoolean("supportLiteWnd", false);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        webView.loadUrl(requestUrl);
    }


    /**
     * Acts only for URLs ending in .mp4 whose reported mime type is not exactly video/mp4.
     * Example: clip.mp4 with application/octet-stream loads an autoplaying, looping 100%-wide
     * video page, while clip.mp4 with video/mp4 does nothing.
     */
    private void playVideo(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        if (url != null && url.endsWith(".mp4")) {
            if (!TextUtils.equals("video/mp4", mimeType)) {
                webView.setVisibility(View.VISIBLE);
                webView.loadData(String.format("<!DOCTYPE html><html><body><video width=\"%s\" autoplay loop controls><source src=\"%s\" type=\"video/mp4\"></video></body></html>","100%", url), "text/html", "utf-8");
            }
        }
    }

    WebView webView;

    @Override
    public void onDestroy() {
        // Detaches the WebView from its parent before destroying it. The block after
        // super.onDestroy handles a WebView that had no parent.
        if (webView != null && webView.getParent() != null) {
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}
