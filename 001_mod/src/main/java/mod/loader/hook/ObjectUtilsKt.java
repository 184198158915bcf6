/*
 * Builds short debug labels for objects and continuations. The labels use the simple class name or
 * the identity hash in hex. For example, an identity hash of 255 gives "ff".
 */
package mod.loader.hook;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.internal.DispatchedContinuation;

public final class ObjectUtilsKt {

    public static String simpleClassName(Object obj) {
        return obj.getClass().getSimpleName();
    }

    public static String identityHashHex(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * A DispatchedContinuation describes itself. Any other continuation gets toString plus "@"
     * plus its hex identity hash. If toString throws, the failure is wrapped as a Result.Failure
     * and detected below. The label then falls back to the full class name plus the same hash.
     */
    public static String describe(Continuation<?> cont) {
        Object descriptor;
        if (cont instanceof DispatchedContinuation) {
            return cont.toString();
        }
        try {
            Result.Companion companion = Result.Companion;
            descriptor = String.valueOf(cont) + "@" + identityHashHex(cont);
        } catch (Throwable throwable) {
            Result.Companion companion2 = Result.Companion;
            descriptor = ResultKt.createFailure(throwable);
        }
        Throwable failure = descriptor instanceof Result.Failure ? ((Result.Failure) descriptor).exception : null;
        if (failure != null) {
            Class<?> clazz = cont.getClass();
            descriptor = clazz.getName() + "@" + identityHashHex(cont);
        }
        return (String) descriptor;
    }
}
