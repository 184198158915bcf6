/*
 * Wraps a coroutine context and carries the throwable that goes with it. Every context operation
 * forwards to the wrapped delegate, so the results of plus and minusKey are the delegate's own and
 * no longer hold cause.
 */
package mod.loader.hook;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ExceptionContext implements CoroutineContext {
   public final Throwable cause;
   private final CoroutineContext delegate;

   public ExceptionContext(Throwable cause, CoroutineContext delegate) {
      this.cause = cause;
      this.delegate = delegate;
   }

   public <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
      return this.delegate.fold(initial, operation);
   }

   public <E extends CoroutineContext.Element> E get(CoroutineContext.Key<E> key) {
      return this.delegate.get(key);
   }

   public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
      return this.delegate.minusKey(key);
   }

   public CoroutineContext plus(CoroutineContext context) {
      return this.delegate.plus(context);
   }
}
