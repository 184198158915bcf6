package mod.loader.hook;

import kotlin.coroutines.CoroutineContext;

class CoroutineErrorHandler extends CoroutineBase<UnitValue> {
   public CoroutineErrorHandler(CoroutineContext context, boolean active) {
      super(context, true, active);
   }

   /**
    * Passes a job failure to the context's exception handling and always reports it as handled.
    */
   protected boolean handleJobException(Throwable error) {
      CoroutineExceptions.handleCoroutineException(this.getContext(), error);
      return true;
   }
}
