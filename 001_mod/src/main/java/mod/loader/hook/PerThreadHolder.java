package mod.loader.hook;

public final class PerThreadHolder {
   public static final PerThreadHolder INSTANCE = new PerThreadHolder();
   private static final ThreadLocal<UseCountedDispatcher> pool = new ThreadLocal<>();

   private PerThreadHolder() {
   }

   /**
    * Creates one dispatcher per thread on first use. The thread keeps it until clear or set
    * replaces it.
    */
   public final UseCountedDispatcher get() {
      ThreadLocal<UseCountedDispatcher> local = pool;
      UseCountedDispatcher current = local.get();
      if (current == null) {
         current = PoolFactory2.create();
         local.set(current);
      }

      return current;
   }

   /**
    * Forgets this thread's dispatcher, so the next get creates a new one.
    */
   public final void clear() {
      pool.set(null);
   }

   public final void set(UseCountedDispatcher dispatcher) {
      pool.set(dispatcher);
   }
}
