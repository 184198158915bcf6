package mod.loader.hook;

import kotlin.Result;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.TimeoutCancellationException;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Starts suspend blocks on a continuation. In the first four methods, a throw from the block
 * reaches the caller through resumeWith, not as an exception.
 */
public final class CoroutineStarter3 {
    public static final <T> void startCoroutineWithContext(SuspendBlock<? super ResumableContinuation<? super T>, ? extends Object> suspendBlock, ResumableContinuation<? super T> continuation) {
        // Interception runs before the try, so a failure here is thrown to the caller instead of
        // being passed to resumeWith.
        ResumableContinuation intercepted = IntrinsicsJvm.intercepted(continuation);
        Object invoke;
        try {
            CoroutineContext context = continuation.getContext();
            // The value returned by c is handed back to a in the finally block, so it is passed
            // back even when the block throws.
            Object oldState = ThreadContextKt.c(context, null);
            try {
                invoke = ((SuspendBlock) FunctionTypes.castToFunction(suspendBlock, 1)).invoke(intercepted);
            } finally {
                ThreadContextKt.a(context, oldState);
            }
        } catch (Throwable th) {
            Result.a companion = Result.Companion;
            // A throwing block becomes a failed Result. The return stops the success path below
            // from resuming a second time.
            intercepted.resumeWith(Result.constructor_impl(ResultUtils.createFailure(th)));
            return;
        }
        // Any value other than a.d() resumes the continuation at once. On a.d(), nothing is
        // resumed here.
        if (invoke != kotlin.coroutines.intrinsics.a.d()) {
            intercepted.resumeWith(Result.constructor_impl(invoke));
        }
    }

    public static final <R, T> void startCoroutineWithContextAndReceiver(Block<? super R, ? super ResumableContinuation<? super T>, ? extends Object> block, R r, ResumableContinuation<? super T> continuation) {
        ResumableContinuation intercepted = IntrinsicsJvm.intercepted(continuation);
        Object invoke;
        try {
            CoroutineContext context = continuation.getContext();
            // Same pairing as above: the value from c always goes back to a, whether or not the
            // block throws.
            Object oldState = ThreadContextKt.c(context, null);
            try {
                invoke = ((Block) FunctionTypes.castToFunction(block, 2)).invoke(r, intercepted);
            } finally {
                ThreadContextKt.a(context, oldState);
            }
        } catch (Throwable th) {
            Result.a companion = Result.Companion;
            intercepted.resumeWith(Result.constructor_impl(ResultUtils.createFailure(th)));
            return;
        }
        if (invoke != kotlin.coroutines.intrinsics.a.d()) {
            intercepted.resumeWith(Result.constructor_impl(invoke));
        }
    }

    /**
     * Same as startCoroutineWithContext, but the block runs without the c/a calls around it.
     */
    public static final <T> void startCoroutine(SuspendBlock<? super ResumableContinuation<? super T>, ? extends Object> suspendBlock, ResumableContinuation<? super T> continuation) {
        ResumableContinuation intercepted = IntrinsicsJvm.intercepted(continuation);
        Object invoke;
        try {
            invoke = ((SuspendBlock) FunctionTypes.castToFunction(suspendBlock, 1)).invoke(intercepted);
        } catch (Throwable th) {
            Result.a companion = Result.Companion;
            intercepted.resumeWith(Result.constructor_impl(ResultUtils.createFailure(th)));
            return;
        }
        if (invoke != kotlin.coroutines.intrinsics.a.d()) {
            intercepted.resumeWith(Result.constructor_impl(invoke));
        }
    }

    public static final <R, T> void startCoroutineWithReceiver(Block<? super R, ? super ResumableContinuation<? super T>, ? extends Object> block, R r, ResumableContinuation<? super T> continuation) {
        ResumableContinuation intercepted = IntrinsicsJvm.intercepted(continuation);
        Object invoke;
        try {
            invoke = ((Block) FunctionTypes.castToFunction(block, 2)).invoke(r, intercepted);
        } catch (Throwable th) {
            Result.a companion = Result.Companion;
            intercepted.resumeWith(Result.constructor_impl(ResultUtils.createFailure(th)));
            return;
        }
        if (invoke != kotlin.coroutines.intrinsics.a.d()) {
            intercepted.resumeWith(Result.constructor_impl(invoke));
        }
    }

    /**
     * Runs the block directly with scopedCoroutine as its continuation, not through interception.
     * A throw is wrapped in CompletedWithError and goes through tryResume like any other value.
     */
    public static final <T, R> Object invokeUndispatched(ScopedCoroutine<? super T> scopedCoroutine, R r, Block<? super R, ? super ResumableContinuation<? super T>, ? extends Object> block) {
        try {
            Object result;
            try {
                result = ((Block) FunctionTypes.castToFunction(block, 2)).invoke(r, scopedCoroutine);
            } catch (Throwable th) {
                result = new CompletedWithError(th, false, 2, null);
            }
            if (result != kotlin.coroutines.intrinsics.a.d()) {
                Object state = scopedCoroutine.tryResume(result);
                // RESUME_FAILED falls through to return a.d(). An error state rethrows its cause,
                // and any other state is unwrapped.
                if (state != CoroutineUtil.RESUME_FAILED) {
                    if (state instanceof CompletedWithError) {
                        throw ((CompletedWithError) state).cause;
                    }
                    return CoroutineUtil.unwrapResult(state);
                }
            }
            return kotlin.coroutines.intrinsics.a.d();
        } catch (Throwable th) {
            // Rethrows the throwable unchanged, checked ones included.
            throw sneakyRethrow(th);
        }
    }

    /**
     * Like invokeUndispatched, except that a timeout owned by this coroutine does not fail the
     * call.
     */
    public static final <T, R> Object invokeUndispatchedWithTimeout(ScopedCoroutine<? super T> scopedCoroutine, R r, Block<? super R, ? super ResumableContinuation<? super T>, ? extends Object> block) {
        try {
            Object result;
            try {
                result = ((Block) FunctionTypes.castToFunction(block, 2)).invoke(r, scopedCoroutine);
            } catch (Throwable th) {
                result = new CompletedWithError(th, false, 2, null);
            }
            if (result != kotlin.coroutines.intrinsics.a.d()) {
                Object state = scopedCoroutine.tryResume(result);
                if (state != CoroutineUtil.RESUME_FAILED) {
                    if (state instanceof CompletedWithError) {
                        CompletedWithError completedWithError2 = (CompletedWithError) state;
                        Throwable th2 = completedWithError2.cause;
                        // A timeout raised by this very coroutine is not rethrown; the block's own result is returned instead
                        if (!(th2 instanceof TimeoutCancellationException) || ((TimeoutCancellationException) th2).coroutine != scopedCoroutine) {
                            throw th2;
                        } else if (result instanceof CompletedWithError) {
                            throw ((CompletedWithError) result).cause;
                        }
                    } else {
                        result = CoroutineUtil.unwrapResult(state);
                    }
                    // After its own timeout this is the block's raw result, not an unwrapped
                    // state.
                    return result;
                }
            }
            return kotlin.coroutines.intrinsics.a.d();
        } catch (Throwable th) {
            throw sneakyRethrow(th);
        }
    }

    // Rethrows any throwable without having to declare it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable escapes as it is. Nothing is
        // ever returned; callers write throw sneakyRethrow(...) only so the compiler treats the
        // path as ending.
        throw (T) thrown;
    }
}
