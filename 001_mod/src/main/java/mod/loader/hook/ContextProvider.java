/*
 * Declares one getter that supplies a Kotlin coroutine context.
 */
package mod.loader.hook;

import kotlin.coroutines.CoroutineContext;

public interface ContextProvider {
    CoroutineContext getCoroutineContext();
}
