/*
 * Fetches values of T into the given holder, resuming through the supplied Continuation.
 */
package mod.loader.hook;

import kotlin.coroutines.Continuation;

public interface ResultHolder<T>
{
    Object fetch
        (
            ValueHolder<? super T> vh,
            Continuation<? super UnitValue> continuation
        );
}
