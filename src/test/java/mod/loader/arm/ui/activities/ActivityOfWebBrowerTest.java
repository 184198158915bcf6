package mod.loader.arm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mod.loader.hook.R;

/**
 * The web page screen loads the address it is given (the system WebView under the X5 one); the video
 * player plays a page's .mp4 download inline, from the video's address.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityOfWebBrowerTest {

    static WebView systemWebView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = systemWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void loadsTheGivenPage() {
        ActivityOfWebBrower.start(RuntimeEnvironment.getApplication(), "file:///sdcard/page.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityOfWebBrower activity = Robolectric.buildActivity(ActivityOfWebBrower.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = systemWebView(activity.findViewById(R.id.webview));
        assertEquals("file:///sdcard/page.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void showsThePageOnceLoaded() {
        ActivityOfWebBrower.start(RuntimeEnvironment.getApplication(), "file:///sdcard/page.html");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityOfWebBrower activity = Robolectric.buildActivity(ActivityOfWebBrower.class, intent).setup().get();
        WebView web = systemWebView(activity.findViewById(R.id.webview));
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webview).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void videoPlayerPlaysTheDownloadedVideo() {
        ActivityOfWebVideoPlayer.start(RuntimeEnvironment.getApplication(), "https://v.example/page.html", 0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityOfWebVideoPlayer activity = Robolectric.buildActivity(ActivityOfWebVideoPlayer.class, intent).setup().get();
        WebView web = systemWebView(activity.findViewById(R.id.webview));
        assertEquals("https://v.example/page.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getDownloadListener().onDownloadStart("https://v.example/clip.mp4", "", "", "application/octet-stream", 1);
        String page = shadowOf(web).getLastLoadData().data;
        assertTrue(page, page.contains("<source src=\"https://v.example/clip.mp4\""));
    }
}
