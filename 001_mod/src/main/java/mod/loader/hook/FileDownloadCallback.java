/*
 * Connects an okhttp reply to a DownloadListener1 and a ConditionVariable. A 2xx body is copied
 * into target, and every outcome is reported to the listener through a post to the main looper.
 * The gate is opened last, so a thread blocked on it resumes only after the response has been
 * handled.
 */
package mod.loader.hook;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;

class FileDownloadCallback implements okhttp3.Callback {
    final DownloadListener1 listener;
    final ConditionVariable gate;
    final File target;

    FileDownloadCallback(DownloadListener1 listener, ConditionVariable gate, File target) {
        this.listener = listener;
        this.gate = gate;
        this.target = target;
    }

    private static void notifyFailed(DownloadListener1 listener, IOException e) {
        listener.taskEnd(null, EndCause.ERROR, e, null);
    }

    private static void notifyCompleted(DownloadListener1 listener) {
        listener.taskEnd(null, EndCause.COMPLETED, null, null);
    }

    private static void notifyHttpError(DownloadListener1 listener, okhttp3.Response response) {
        // The status code becomes the exception message: a 404 reply gives the message "404".
        listener.taskEnd(null, EndCause.ERROR, new Exception("" + response.code()), null);
    }

    @Override
    public void onResponse(okhttp3.Call call, okhttp3.Response response) {
        // Any code from 200 to 299 counts as success.
        if (response.code() >= 200 && response.code() < 300) {
            FileUtils.copyToFile(response.body().byteStream(), target);
            new Handler(Looper.getMainLooper()).post(() -> notifyCompleted(listener));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> notifyHttpError(listener, response));
        }
        response.close();
        // Opened only after copyToFile has returned and the response is closed. The listener's
        // posted callback may still be waiting on the main thread at that point.
        gate.open();
    }

    @Override
    public void onFailure(okhttp3.Call call, final IOException iOException) {
        new Handler(Looper.getMainLooper()).post(() -> notifyFailed(listener, iOException));
        gate.open();
    }
}
