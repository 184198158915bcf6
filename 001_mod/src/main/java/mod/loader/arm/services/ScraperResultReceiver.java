/*
 * receives the scraper service's result bundle and hands it to a callback: code 0 carries JSON in
 * "data", which Gson turns into ScrapedAppInfo, and any other code carries an "error" string.
 * onReceiveResult runs on the Handler given to the constructor, or directly on the sending thread
 * when that Handler is null.
 */
package mod.loader.arm.services;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.google.gson.Gson;

import mod.loader.hook.ScrapedAppInfo;

public class ScraperResultReceiver extends ResultReceiver {
    private final ScraperCallback callback;

    public interface ScraperCallback {
        void onSuccess(ScrapedAppInfo info);

        void onError(String error);
    }

    public ScraperResultReceiver(Handler handler, ScraperCallback callback) {
        super(handler);
        this.callback = callback;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // with no callback, results are dropped.
        if (callback == null)
            return;
        if (resultCode == 0) {
            String dataJson = resultData.getString("data");
            ScrapedAppInfo info = new Gson().fromJson(dataJson, ScrapedAppInfo.class);
            callback.onSuccess(info);
        } else {
            String error = resultData.getString("error");
            callback.onError(error);
        }
    }
}
