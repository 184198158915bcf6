/*
 * Keeps one kotlinx EventLoop per thread in a ThreadLocal. get creates and stores a loop on first
 * use in a thread, set replaces it with any value including null, and clear drops it so the next
 * get in that thread creates a fresh loop.
 */
package mod.loader.hook;

import kotlinx.coroutines.EventLoop;
import kotlinx.coroutines.EventLoopKt;

public final class PerThreadHolder {
   public static final PerThreadHolder INSTANCE = new PerThreadHolder();
   private static final ThreadLocal<EventLoop> pool = new ThreadLocal<>();

   private PerThreadHolder() {
   }

   public final EventLoop get() {
      ThreadLocal<EventLoop> local = pool;
      EventLoop current = local.get();
      if (current == null) {
         current = EventLoopKt.createEventLoop();
         local.set(current);
      }

      return current;
   }

   public final void clear() {
      pool.set(null);
   }

   public final void set(EventLoop dispatcher) {
      pool.set(dispatcher);
   }
}
