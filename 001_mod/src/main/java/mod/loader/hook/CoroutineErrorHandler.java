/*
 * A coroutine that passes a failed job's error to the context's exception handling, and returns
 * true to report the error as dealt with.
 */
package mod.loader.hook;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

class CoroutineErrorHandler extends AbstractCoroutine<UnitValue> {
   public CoroutineErrorHandler(CoroutineContext context, boolean active) {
      super(context, true, active);
   }

   protected boolean handleJobException(Throwable error) {
      CoroutineExceptionHandlerKt.handleCoroutineException(this.getContext(), error);
      return true;
   }
}
