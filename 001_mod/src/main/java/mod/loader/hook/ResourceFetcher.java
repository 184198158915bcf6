/*
 * Fetches remote configs and files for the loader. Each fetch method issues a request through
 * HttpHelper and lets the okhttp callback fill a one-element array. It then blocks the calling
 * thread on a ConditionVariable that the callback opens on success, error or failure, and returns
 * null when nothing was parsed. downloadAsync starts a FileDownloadCallback request from a new
 * thread and may wait on the same kind of gate. downloadToCache runs an okdownload task, and
 * BitmapLoadTask loads an image on an AsyncTask worker.
 */
package mod.loader.hook;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mod.loader.arm.LoaderConfig;
import mod.loader.arm.MyApp;
import mod.loader.arm.ui.bean.BeanOfGameDetail;
import mod.loader.arm.ui.bean.BeanOfPromo;
import mod.loader.arm.ui.bean.BeanOfVideos;

public class ResourceFetcher {
    /**
     * No-op listener given to every task that downloadToCache runs, so those downloads report
     * their progress and end to nothing.
     */
    public static com.liulishuo.okdownload.DownloadListener emptyCallback = new com.liulishuo.okdownload.core.listener.DownloadListener2() {
        @Override
        public void taskStart(@NonNull com.liulishuo.okdownload.DownloadTask task) {
        }

        @Override
        public void taskEnd(@NonNull com.liulishuo.okdownload.DownloadTask task, @NonNull EndCause endCause, @Nullable Exception exc) {
        }
    };

    /**
     * Downloads one image on the AsyncTask worker thread, using only the first URL argument.
     */
    public static class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
        private Exception error;

        public BitmapLoadTask(LoadCallback loadCallback) {
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            try {
                HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(urls[0]).openConnection();
                httpURLConnection.setRequestMethod("GET");
                httpURLConnection.connect();
                // Only HTTP 200 is decoded. Any other status, other 2xx codes included, returns
                // null without recording an error, and decodeStream itself gives null for bytes it
                // can't decode.
                if (httpURLConnection.getResponseCode() == 200) {
                    InputStream inputStream = httpURLConnection.getInputStream();
                    Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    return decodeStream;
                }
                return null;
            } catch (Exception e) {
                // Any failure to parse the URL, connect or read is kept in error, and the task
                // result is null.
                this.error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
        }
    }

    public interface LoadCallback {
    }

    /**
     * Downloads url into file unless a local copy already matches the remote size. For example, a
     * local file of 1200 bytes against a remote length of 1500 is removed and fetched again, while
     * one of 1500 bytes is kept.
     */
    public static void downloadToCache(String url, File file) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String applyGithubProxy = LoaderConfig.applyGithubProxy(url);
        if (file.exists()) {
            long contentLength = LoaderConfig.getContentLength(applyGithubProxy);
            // A length of -1 leaves the existing file untouched and downloads nothing.
            if (contentLength == -1) {
                return;
            }
            if (file.length() == contentLength) {
                return;
            }
            // The old copy is removed first, so the task below starts with no file at that path.
            FileUtils.rm(file);
        }
        // The task writes into the file's parent directory under the file's own name. okdownload's
        // execute runs the download on the calling thread, so this method returns only after the
        // transfer ends.
        new com.liulishuo.okdownload.DownloadTask.Builder(applyGithubProxy, file.getParentFile()).setFilename(file.getName()).setPriority(7).build().execute(emptyCallback);
    }

    /**
     * Fetches and parses the game config for gameId, blocking until the callback opens the gate.
     * It returns null on network failure, a non-2xx status, a body that parses to null, or an
     * exception while reading. A parsed result is also written to the game's online JSON file.
     */
    public static BeanOfGameDetail fetchGameDetail(final String gameId) {
        // A one-element array lets the anonymous callback store the result, because captured
        // locals must be effectively final.
        final BeanOfGameDetail[] beanOfGameDetailArr = new BeanOfGameDetail[1];
        // Starts closed, so block() below waits until one of the callback paths opens it.
        final ConditionVariable conditionVariable = new ConditionVariable(false);
        HttpHelper.request(LoaderConfig.getGameConfigUrl(gameId), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException iOException) {
                conditionVariable.open();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // For a non-2xx status, the body is closed and the result stays null.
                if (response.code() < 200 || response.code() >= 300) {
                    response.code();
                    response.body().close();
                } else {
                    try {
                        String body = response.body().string();
                        BeanOfGameDetail[] beanOfGameDetailArr2 = beanOfGameDetailArr;
                        beanOfGameDetailArr2[0] = BeanOfGameDetail.fromJson(body);
                        // Only a parsed config is written to disk. A body that parses to null
                        // leaves that file unchanged.
                        if (beanOfGameDetailArr2[0] != null) {
                            FileUtils.stringToFile(LoaderConfig.getOnlineJsonFile(gameId), body);
                        } else {
                            // Debug and test builds show a toast with the game's resolved label
                            // and the HTTP status code.
                            if (BuildInfo.isDebugBuild() || BuildInfo.isTestBuild()) {
                                CustomToast.showFormatted(MyApp.getAppContext(), "网络异常：更新游戏配置%s失败[%d]", OnlineCfgManager.getInstance().resolveLabel(gameId), response.code());
                            }
                            response.code();
                            body.length();
                        }
                    } catch (Exception e) {
                    }
                }
                // Opened on every onResponse path, including after a caught exception, so the
                // waiting caller is released.
                conditionVariable.open();
            }
        });
        conditionVariable.block();
        return beanOfGameDetailArr[0];
    }

    /**
     * Fetches the promo config and saves whatever fromJson returned. The status code is not
     * checked, so any body is handed to BeanOfPromo.fromJson. Null comes back on network failure
     * or when reading or parsing throws.
     */
    public static BeanOfPromo fetchPromo() {
        LoaderConfig.getPromsConfigUrl();
        final BeanOfPromo[] beanOfPromoArr = new BeanOfPromo[1];
        final ConditionVariable conditionVariable = new ConditionVariable(false);
        HttpHelper.request(LoaderConfig.getPromsConfigUrl(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException iOException) {
                conditionVariable.open();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    String body = response.body().string();
                    beanOfPromoArr[0] = BeanOfPromo.fromJson(body);
                    BeanOfPromo.save(beanOfPromoArr[0]);
                } catch (Exception e) {
                }
                conditionVariable.open();
            }
        });
        conditionVariable.block();
        return beanOfPromoArr[0];
    }

    /**
     * Calls taskStart on the listener with a null task and a null model; runDownload posts this
     * call to the main thread.
     */
    private static void notifyFinished(DownloadListener1 downloadListenerAdapter) {
        downloadListenerAdapter.taskStart(null, null);
    }

    /**
     * Sends the request with a FileDownloadCallback that writes file, reports the end and opens
     * the gate, then posts taskStart to the main looper. The order in which the listener sees
     * taskStart and taskEnd depends on when each post is queued.
     */
    private static void runDownload(String url, final DownloadListener1 downloadListenerAdapter, final ConditionVariable conditionVariable, File file) {
        HttpHelper.request(url, new FileDownloadCallback(downloadListenerAdapter, conditionVariable, file));
        new Handler(Looper.getMainLooper()).post(() -> notifyFinished(downloadListenerAdapter));
    }

    // Waits for the download to finish unless noWait is set.
    public static void downloadAsync(final String url, final File file, final boolean noWait, final DownloadListener1 downloadListenerAdapter) {
        // A null listener is replaced with one whose methods do nothing, so FileDownloadCallback
        // can call it without null checks.
        final DownloadListener1 downloadListenerAdapter2 = downloadListenerAdapter == null ? new DownloadListener1() {
            public void taskStart(DownloadTask t, Listener1Assist.Listener1Model m) {}
            public void retry(DownloadTask t, ResumeFailedCause c) {}
            public void connected(DownloadTask t, int b, long o, long l) {}
            public void progress(DownloadTask t, long o, long l) {}
            public void taskEnd(DownloadTask t, EndCause c, Exception e, Listener1Assist.Listener1Model m) {}
        } : downloadListenerAdapter;
        // Created open when noWait is true, so block() returns at once. Otherwise it stays closed
        // until FileDownloadCallback opens it after the response or the failure.
        final ConditionVariable conditionVariable = new ConditionVariable(noWait);
        // The request is started from a separate thread, so the caller waits only while the gate
        // is closed.
        new Thread(() -> runDownload(url, downloadListenerAdapter2, conditionVariable, file)).start();
        conditionVariable.block();
    }

    /**
     * Same pattern as fetchPromo, for the videos config: no status check, the parsed result is
     * saved, and null is returned on failure or when reading or parsing throws.
     */
    public static BeanOfVideos fetchVideos() {
        LoaderConfig.getVideosConfigUrl();
        final BeanOfVideos[] beanOfVideosArr = new BeanOfVideos[1];
        final ConditionVariable conditionVariable = new ConditionVariable(false);
        HttpHelper.request(LoaderConfig.getVideosConfigUrl(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException iOException) {
                LoaderConfig.getVideosConfigUrl();
                conditionVariable.open();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    String body = response.body().string();
                    beanOfVideosArr[0] = BeanOfVideos.fromJson(body);
                    BeanOfVideos.save(beanOfVideosArr[0]);
                } catch (Exception e) {
                    LoaderConfig.getVideosConfigUrl();
                }
                conditionVariable.open();
            }
        });
        conditionVariable.block();
        return beanOfVideosArr[0];
    }

    /**
     * Fetches the upgrade info and maps the body to VersionInfo with Gson, without saving it. It
     * returns null on network failure or when reading or parsing throws.
     */
    public static VersionInfo fetchSettings() {
        final VersionInfo[] versionInfoArr = new VersionInfo[1];
        final ConditionVariable conditionVariable = new ConditionVariable(false);
        HttpHelper.request(LoaderConfig.getUpgradeUrl(), new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException iOException) {
                conditionVariable.open();
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                try {
                    versionInfoArr[0] = new Gson().fromJson(response.body().string(), VersionInfo.class);
                } catch (Exception e) {
                }
                conditionVariable.open();
            }
        });
        conditionVariable.block();
        return versionInfoArr[0];
    }
}
