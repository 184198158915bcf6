package mod.loader.hook;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CompletedWithCancellation;

/**
 * Some helper functions used for class {@link Result}.
 *
 */
public final class ResultHelpers {
    /**
     * A CompletedExceptionally becomes a failed Result carrying its cause. Any other object is wrapped
     * as a successful value.
     */
    public static final <T> Object recoverResult(Object obj, Continuation<? super T> continuation) {
        Object value;
        if (obj instanceof CompletedExceptionally) {
            Result.Companion companion = Result.Companion;
            value = ResultKt.createFailure(((CompletedExceptionally) obj).cause);
        } else {
            value = obj;
        }
        return value;
    }

    /**
     * A failed Result becomes a CompletedExceptionally, and a successful one passes through unchanged.
     */
    public static final <T> Object wrapFailure(Object obj, CancellableContinuation<?> caller) {
        Throwable exception = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
        return exception != null ? new CompletedExceptionally(exception, false) : obj;
    }

    /**
     * On success, a non-null handler is paired with the value. Without a handler the bare value is
     * returned.
     */
    public static final <T> Object wrapResult(Object obj, Function1<? super Throwable, Unit> suspendBlock) {
        Throwable exception = obj instanceof Result.Failure ? ((Result.Failure) obj).exception : null;
        if (exception == null) {
            return suspendBlock != null ? new CompletedWithCancellation(obj, suspendBlock) : obj;
        }
        return new CompletedExceptionally(exception, false);
    }

    /**
     * Bit 0 of mask marks suspendBlock as omitted, so it defaults to null.
     */
    public static Object wrapResult$default(Object obj, Function1 suspendBlock, int mask, Object unused) {
        if ((mask & 1) != 0) {
            suspendBlock = null;
        }
        return wrapResult(obj, suspendBlock);
    }
}
