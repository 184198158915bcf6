/*
 * A delay contract for coroutines: resume a continuation after a time, or run a block on timeout.
 * DelayDefaults sends timeouts to kotlinx's default delay and ignores the scheduler it is passed.
 */
package mod.loader.hook;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.DefaultExecutorKt;

public interface DelayScheduler {

    void scheduleResumeAfterDelay(long time, CancellableContinuation<? super UnitValue> continuation);

    DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context);

    final class DelayDefaults {

        public static DisposableHandle invokeOnTimeoutDefault(DelayScheduler delayScheduler, long timeMillis, Runnable block, CoroutineContext context) {
            return DefaultExecutorKt.getDefaultDelay().invokeOnTimeout(timeMillis, block, context);
        }
    }
}
