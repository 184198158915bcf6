/*
 * Runs a suspending block inside a new ScopeCoroutine tied to the caller's continuation and
 * context, starting it undispatched on the current thread.
 */
package mod.loader.hook;

import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.intrinsics.UndispatchedKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;

public final class CoroutineHelpersKt {
    public static final <R> Object withCoroutineScope(Function2<? super CoroutineScope, ? super Continuation<? super R>, ? extends Object> block, Continuation<? super R> uCont) {
        ScopeCoroutine coroutineScop = new ScopeCoroutine<>(uCont.getContext(), uCont);
        Object result = UndispatchedKt.startUndispatchedOrReturn(coroutineScop, coroutineScop, block);

        // If the block suspends, the COROUTINE_SUSPENDED marker goes back to the caller after a
        // debug probe is notified; otherwise the block's result is returned directly.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            DebugProbesKt.probeCoroutineSuspended(uCont);
        return result;
    }
}
