package mod.loader.hook;

import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one asynchronous GET: the callback runs on okhttp's thread.
 */
public class HttpHelper {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void request(String url, Callback callback) {
        try {
            client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
        } catch (IllegalArgumentException e) {
            // not an http(s) address: reported as a failed call
            callback.onFailure(null, new java.io.IOException(e));
        }
    }
}
