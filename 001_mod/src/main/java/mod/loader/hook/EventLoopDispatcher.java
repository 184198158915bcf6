package mod.loader.hook;

import java.util.concurrent.locks.LockSupport;

public abstract class EventLoopDispatcher extends UseCountedDispatcher {
    protected abstract Thread getThread();

    protected void dispatchDelayed(long time, kotlinx.coroutines.c.c_2 task) {
        kotlinx.coroutines.b.g.j0(time, task);
    }

    /**
     * Wakes the loop thread only when called from another thread, since a thread never needs to
     * unpark itself.
     */
    protected final void unparkIfNeeded() {
        Thread thread = getThread();
        if (Thread.currentThread() != thread) {
            TimeSourceAccess.get();
            LockSupport.unpark(thread);
        }
    }
}
