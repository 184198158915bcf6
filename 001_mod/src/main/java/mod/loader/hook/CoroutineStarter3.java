/*
 * Starts suspend lambdas, with or without a receiver, by calling them directly on the current
 * thread with a given continuation. Four start methods pass the intercepted continuation to the
 * block. If anything throws, they resume it with a failure. If the block returns
 * COROUTINE_SUSPENDED, they do nothing. Otherwise they resume it with the returned value. Two of
 * the four also install the context's thread-context elements around the call. The two
 * invokeUndispatched methods instead complete a ScopeCoroutine through makeCompletingOnce and
 * return its value, throw its error, or return COROUTINE_SUSPENDED.
 */
package mod.loader.hook;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.TimeoutCancellationException;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class CoroutineStarter3 {
    /**
     * Resumption happens at most once here: the catch resumes with a failure and returns, or the
     * check below resumes with the block's value, or neither when the block reports it suspended.
     */
    public static final <T> void startCoroutineWithContext(Function1<? super Continuation<? super T>, ? extends Object> suspendBlock, Continuation<? super T> continuation) {
        // The same intercepted continuation is passed to the block as its completion and used for
        // every resumeWith call in this method.
        Continuation intercepted = IntrinsicsKt.intercepted(continuation);
        Object invoke;
        try {
            CoroutineContext context = continuation.getContext();
            // The value returned by updateThreadContext is handed back to restoreThreadContext in
            // the finally block, so it is passed back even when the block throws.
            Object oldState = ThreadContextKt.updateThreadContext(context, null);
            try {
                // The arity check sits inside the try, so a block of the wrong function type ends
                // up as a failure result instead of escaping to the caller.
                invoke = ((Function1) TypeIntrinsics.beforeCheckcastToFunctionOfArity(suspendBlock, 1)).invoke(intercepted);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldState);
            }
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            // createFailure wraps the throwable so resumeWith receives a failed Result; a block
            // throwing IllegalStateException makes the continuation resume with that exception.
            intercepted.resumeWith(ResultKt.createFailure(th));
            return;
        }
        // Any value other than COROUTINE_SUSPENDED resumes the continuation at once. On
        // COROUTINE_SUSPENDED, nothing is resumed here.
        if (invoke != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            intercepted.resumeWith(invoke);
        }
    }

    /**
     * Same flow as startCoroutineWithContext, with r passed to the block as its receiver, ahead of
     * the continuation.
     */
    public static final <R, T> void startCoroutineWithContextAndReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R r, Continuation<? super T> continuation) {
        Continuation intercepted = IntrinsicsKt.intercepted(continuation);
        Object invoke;
        try {
            CoroutineContext context = continuation.getContext();
            // Same pairing as above: the value from update always goes back to restore, whether
            // or not the block throws.
            Object oldState = ThreadContextKt.updateThreadContext(context, null);
            try {
                invoke = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(r, intercepted);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldState);
            }
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            intercepted.resumeWith(ResultKt.createFailure(th));
            return;
        }
        if (invoke != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            intercepted.resumeWith(invoke);
        }
    }

    /**
     * Same as startCoroutineWithContext, but the block runs without the thread-context calls around it.
     */
    public static final <T> void startCoroutine(Function1<? super Continuation<? super T>, ? extends Object> suspendBlock, Continuation<? super T> continuation) {
        Continuation intercepted = IntrinsicsKt.intercepted(continuation);
        Object invoke;
        try {
            invoke = ((Function1) TypeIntrinsics.beforeCheckcastToFunctionOfArity(suspendBlock, 1)).invoke(intercepted);
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            intercepted.resumeWith(ResultKt.createFailure(th));
            return;
        }
        if (invoke != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            intercepted.resumeWith(invoke);
        }
    }

    /**
     * Receiver form of startCoroutine: r is the block's first argument, and no thread context is
     * set up.
     */
    public static final <R, T> void startCoroutineWithReceiver(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R r, Continuation<? super T> continuation) {
        Continuation intercepted = IntrinsicsKt.intercepted(continuation);
        Object invoke;
        try {
            invoke = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(r, intercepted);
        } catch (Throwable th) {
            Result.Companion companion = Result.Companion;
            intercepted.resumeWith(ResultKt.createFailure(th));
            return;
        }
        if (invoke != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            intercepted.resumeWith(invoke);
        }
    }

    /**
     * Runs the block directly with scopedCoroutine as its continuation, not through interception.
     * A throw is wrapped in CompletedExceptionally and goes through makeCompletingOnce like any other value.
     */
    public static final <T, R> Object invokeUndispatched(ScopeCoroutine<? super T> scopedCoroutine, R r, Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        // The outer catch only passes every throwable, including the cause thrown below, through
        // sneakyRethrow unchanged.
        try {
            Object result;
            try {
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(r, scopedCoroutine);
            } catch (Throwable th) {
                // A throw becomes a failed completion value instead of escaping, so the scope
                // still gets its completion attempt through makeCompletingOnce.
                result = new CompletedExceptionally(th, false);
            }
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                // Example: a block returning 5 with no children still running yields a final state
                // that unboxState turns back into 5.
                Object state = scopedCoroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
                // COMPLETING_WAITING_CHILDREN falls through to return COROUTINE_SUSPENDED. An error state rethrows its cause,
                // and any other state is unwrapped.
                if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    if (state instanceof CompletedExceptionally) {
                        throw ((CompletedExceptionally) state).cause;
                    }
                    return JobSupportKt.unboxState(state);
                }
            }
            // Reached when the block suspended or children are still running; in both cases the
            // caller gets COROUTINE_SUSPENDED and no value is produced here.
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } catch (Throwable th) {
            throw sneakyRethrow(th);
        }
    }

    /**
     * Variant of invokeUndispatched for a timed scope that differs only in how a
     * TimeoutCancellationException in the final state is handled.
     */
    public static final <T, R> Object invokeUndispatchedWithTimeout(ScopeCoroutine<? super T> scopedCoroutine, R r, Function2<? super R, ? super Continuation<? super T>, ? extends Object> block) {
        try {
            Object result;
            try {
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2)).invoke(r, scopedCoroutine);
            } catch (Throwable th) {
                result = new CompletedExceptionally(th, false);
            }
            if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                Object state = scopedCoroutine.makeCompletingOnce$kotlinx_coroutines_core(result);
                if (state != JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                    if (state instanceof CompletedExceptionally) {
                        CompletedExceptionally completedWithError2 = (CompletedExceptionally) state;
                        Throwable th2 = completedWithError2.cause;
                        // A timeout raised by this very coroutine is not rethrown; the block's own result is returned instead
                        if (!(th2 instanceof TimeoutCancellationException) || ((TimeoutCancellationException) th2).coroutine != scopedCoroutine) {
                            throw th2;
                        } else if (result instanceof CompletedExceptionally) {
                            throw ((CompletedExceptionally) result).cause;
                        }
                    } else {
                        // On normal completion the unboxed state replaces the block's raw result,
                        // so the state is what gets returned.
                        result = JobSupportKt.unboxState(state);
                    }
                    // Example: the state holds this coroutine's timeout while the block returned
                    // "x"; neither throw applies and "x" is returned as is.
                    return result;
                }
            }
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } catch (Throwable th) {
            throw sneakyRethrow(th);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast to T is erased, so nothing is checked at runtime and the original throwable
        // leaves unchanged, checked or not; the return type only lets callers write throw
        // sneakyRethrow(th).
        throw (T) thrown;
    }
}
