/*
 * Adapts okdownload's raw DownloadListener events to a Listener4Assist, so subclasses implement
 * the assist's Listener4Callback methods instead. Connection-trial and fetch-start events are
 * ignored. Progress, breakpoint info and task end are final and always reach the assist, so a
 * subclass cannot intercept them.
 */
package mod.loader.hook;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

import java.util.List;
import java.util.Map;
import com.liulishuo.okdownload.DownloadListener;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

/**
 * Routes task callbacks through Listener4Assist. The constructor makes this object the assist's
 * callback, and progress, info, fetch-end and task-end events are forwarded to the assist.
 */
public abstract class DownloadListener2 implements DownloadListener, Listener4Assist.Listener4Callback {
    final Listener4Assist dispatcher;
    /**
     * The constructor registers this object as the assist's callback, so one assist serves one
     * listener built here.
     */
    DownloadListener2(Listener4Assist dispatcher) {
        this.dispatcher = dispatcher;
        dispatcher.setCallback(this);
    }

    @Override
    public final void fetchProgress(@NonNull DownloadTask task, int blockIndex, long increaseBytes) {
        dispatcher.fetchProgress(task, blockIndex, increaseBytes);
    }

    @Override
    public void connectTrialEnd(@NonNull DownloadTask task, int responseCode, @NonNull Map<String, List<String>> requestHeaderFields) {}

    @Override
    public void connectTrialStart(@NonNull DownloadTask task, @NonNull Map<String, List<String>> requestHeaderFields) {}

    @Override
    public final void downloadFromBeginning(@NonNull DownloadTask task, @NonNull BreakpointInfo info, @NonNull ResumeFailedCause cause) {
        // A download restarting from zero passes false to infoReady, while downloadFromBreakpoint
        // passes true, which tells the assist whether the info continues earlier progress.
        dispatcher.infoReady(task, info, false);
    }

    @Override
    public final void downloadFromBreakpoint(@NonNull DownloadTask task, @NonNull BreakpointInfo info) {
        dispatcher.infoReady(task, info, true);}

    @Override
    public void fetchEnd(@NonNull DownloadTask task, int blockIndex, long contentLength) {
        // contentLength is dropped. fetchEnd is not final, so an override must call super or the
        // assist never sees block ends.
        dispatcher.fetchEnd(task, blockIndex);}

    @Override
    public void fetchStart(@NonNull DownloadTask task, int blockIndex, long currentOffset) {}

    @Override
    public final void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
        dispatcher.taskEnd(task, cause, realCause);}

    public void setAssistExtend(@NonNull Listener4Assist.AssistExtend assistExtend) {
        dispatcher.setAssistExtend(assistExtend);}
}
