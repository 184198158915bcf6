/*
 * Base class for a coroutine event loop whose subclass supplies the thread it runs on. Delayed
 * tasks are handed to DefaultExecutor to schedule.
 */
package mod.loader.hook;

import java.util.concurrent.locks.LockSupport;
import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.EventLoopImplBase;
import kotlinx.coroutines.DefaultExecutor;
import kotlinx.coroutines.AbstractTimeSourceKt;

public abstract class EventLoopDispatcher extends EventLoop {
    protected abstract Thread getThread();

    protected void dispatchDelayed(long time, EventLoopImplBase.DelayedTask task) {
        DefaultExecutor.INSTANCE.schedule(time, task);
    }

    /**
     * Unparks the loop thread only when called from some other thread. Code running on the loop's
     * own thread is awake already.
     */
    protected final void unparkIfNeeded() {
        Thread thread = getThread();
        if (Thread.currentThread() != thread) {
            AbstractTimeSourceKt.getTimeSource();
            LockSupport.unpark(thread);
        }
    }
}
