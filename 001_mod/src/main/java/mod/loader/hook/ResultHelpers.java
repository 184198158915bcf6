package mod.loader.hook;

import kotlin.Result;

/**
 * Some helper functions used for class {@link Result}.
 *
 */
public final class ResultHelpers {
    /**
     * A CompletedWithError becomes a failed Result carrying its cause. Any other object is wrapped
     * as a successful value.
     */
    public static final <T> Object recoverResult(Object obj, Continuation<? super T> continuation) {
        Object value;
        if (obj instanceof CompletedWithError) {
            Result.Companion companion = Result.Companion;
            value = ResultUtils.createFailure(((CompletedWithError) obj).cause);
        } else {
            value = obj;
        }
        return Result.constructor_impl(value);
    }

    /**
     * A failed Result becomes a CompletedWithError, and a successful one passes through unchanged.
     */
    public static final <T> Object wrapFailure(Object obj, CancellableTask<?> caller) {
        Throwable exception = Result.exceptionOrNull_impl(obj);
        return exception != null ? new CompletedWithError(exception, false, 2, null) : obj;
    }

    /**
     * On success, a non-null handler is paired with the value. Without a handler the bare value is
     * returned.
     */
    public static final <T> Object wrapResult(Object obj, SuspendBlock<? super Throwable, UnitValue> suspendBlock) {
        Throwable exception = Result.exceptionOrNull_impl(obj);
        if (exception == null) {
            return suspendBlock != null ? new CompletedWithHandler(obj, suspendBlock) : obj;
        }
        return new CompletedWithError(exception, false, 2, null);
    }

    /**
     * Bit 0 of mask marks suspendBlock as omitted, so it defaults to null.
     */
    public static Object wrapResult$default(Object obj, SuspendBlock suspendBlock, int mask, Object unused) {
        if ((mask & 1) != 0) {
            suspendBlock = null;
        }
        return wrapResult(obj, suspendBlock);
    }
}
