/*
 * Declares a coroutine context element that receives uncaught exceptions, found in a context under
 * the one Key instance exposed as KEY; the private constructor keeps that key unique.
 */
package mod.loader.hook;

import java.lang.reflect.InvocationTargetException;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineExceptionHandler extends CoroutineContext.Element {
   CoroutineExceptionHandler.Key KEY = CoroutineExceptionHandler.Key.INSTANCE;

   void handleException(CoroutineContext context, Throwable exception) throws IllegalAccessException, InvocationTargetException;

   public static final class Key implements CoroutineContext.Key<CoroutineExceptionHandler> {
      static final CoroutineExceptionHandler.Key INSTANCE = new CoroutineExceptionHandler.Key();

      private Key() {
      }
   }
}
