package mod.loader.hook;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineHelpersKt {
    /**
     * Runs block in a ScopeCoroutine bound to uCont's context, starting it undispatched on the
     * calling thread. Returns the result or the suspended marker.
     */
    public static final <R> Object withCoroutineScope(Block<? super ContextProvider, ? super CoroutineContinuation<? super R>, ? extends Object> block, CoroutineContinuation<? super R> uCont) {
        ScopeCoroutine coroutineScop = new ScopeCoroutine<>(uCont.getContext(), uCont);
        Object result = UndispatchedStarts.startUndispatchedOrReturn(coroutineScop, coroutineScop, block);

        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            CoroutineProbes.checkFrameResumed(uCont);
        return result;
    }
}
