package mod.loader.hook;

import kotlin.coroutines.CoroutineContext;

public interface DelayScheduler {

    void scheduleResumeAfterDelay(long time, ResumableContinuation<? super UnitValue> continuation);

    Disposable invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext context);

    final class DelayDefaults {

        public static Disposable invokeOnTimeoutDefault(DelayScheduler delayScheduler, long timeMillis, Runnable block, CoroutineContext context) {
            return DefaultDelayProvider.getDefaultDelay().invokeOnTimeout(timeMillis, block, context);
        }
    }
}
