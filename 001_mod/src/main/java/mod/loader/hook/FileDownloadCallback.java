package mod.loader.hook;

import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.melvabex.sandbox.p.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Writes a 2xx body to the target file and reports the outcome to the listener on the main thread.
 * Every path opens the gate.
 */
class FileDownloadCallback implements NetworkCallback {
    final DownloadListenerAdapter listener;
    final ConditionVariable gate;
    final File target;

    FileDownloadCallback(DownloadListenerAdapter listener, ConditionVariable gate, File target) {
        this.listener = listener;
        this.gate = gate;
        this.target = target;
    }

    private static void notifyFailed(DownloadListenerAdapter listener, IOException e) {
        listener.taskEnd(null, EndCause.ERROR, e, new DownloadModel());
    }

    private static void notifyCompleted(DownloadListenerAdapter listener) {
        listener.taskEnd(null, EndCause.COMPLETED, null, new DownloadModel());
    }

    private static void notifyHttpError(DownloadListenerAdapter listener, okhttp3.o response) {
        // The exception message is just the status code as text, for example "404".
        listener.taskEnd(null, EndCause.ERROR, new Exception("" + response.d()), new DownloadModel());
    }

    @Override
    public void onResponse(okhttp3.b call, okhttp3.o response) {
        if (response.d() >= 200 && response.d() < 300) {
            FileUtils.copyToFile(response.a().a(), target);
            new Handler(Looper.getMainLooper()).post(() -> notifyCompleted(listener));
        } else {
            new Handler(Looper.getMainLooper()).post(() -> notifyHttpError(listener, response));
        }
        // Opened right after posting, so a waiting caller can resume before the listener's posted
        // callback runs.
        gate.open();
    }

    @Override
    public void onFailure(okhttp3.b call, final IOException iOException) {
        new Handler(Looper.getMainLooper()).post(() -> notifyFailed(listener, iOException));
        gate.open();
    }
}
