/*
 * Declares an asynchronous wait that takes a Kotlin continuation, and a release call.
 */
package mod.loader.hook;

import kotlin.coroutines.Continuation;

public interface Awaitable {
    Object await(Continuation<? super UnitValue> continuation);

    void release();
}
