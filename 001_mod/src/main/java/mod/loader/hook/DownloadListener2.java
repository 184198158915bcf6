package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;

/**
 * Routes task callbacks through ProgressAssist. The constructor makes this object the assist's
 * callback, and progress, info, fetch-end and task-end events are forwarded to the assist.
 */
public abstract class DownloadListener2 implements TaskListener, ProgressAssist.Callback {
    final ProgressAssist dispatcher;
    DownloadListener2(ProgressAssist dispatcher) {
        this.dispatcher = dispatcher;
        dispatcher.setCallback(this);
    }

    @Override
    public final void onFetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        dispatcher.fetchProgress(task, blockIndex, increaseBytes);
    }

    @Override
    public void onConnectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> requestHeaderFields) {}

    @Override
    public void onConnectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {}

    /**
     * Both start paths call the same infoReady; the flag tells whether the download resumes from a
     * breakpoint.
     */
    @Override
    public final void onDownloadFromBeginning(@NonNull DownloadTask task, @NonNull DownloadInfo info, @NonNull ResumeFailedCause cause) {
        dispatcher.infoReady(task, info, false);
    }

    @Override
    public final void onDownloadFromBreakpoint(@NonNull DownloadTask task, @NonNull DownloadInfo info) {
        dispatcher.infoReady(task, info, true);}

    @Override
    public void onFetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        dispatcher.fetchEnd(task, blockIndex);}

    @Override
    public void onFetchStart(@NonNull DownloadTask task, int blockIndex, long currentOffset) {}

    /**
     * Final, like the other forwarding methods, so subclasses receive these events only through
     * the assist callback.
     */
    @Override
    public final void onTaskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        dispatcher.taskEnd(task, cause, realCause);}

    public void setAssistExtend(@NonNull ProgressAssist.AssistExtend assistExtend) {
        dispatcher.setAssistExtend(assistExtend);}
}
