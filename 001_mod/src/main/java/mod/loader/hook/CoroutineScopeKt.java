/*
 * Provides static entry points that each pass their arguments unchanged to the matching
 * CoroutineScopeSupport method and return its result; the class itself holds no state.
 */
package mod.loader.hook;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class CoroutineScopeKt {

    public static final void cancelContext(CoroutineContext coroutineContext, CancellationException cancellationException) {
        CoroutineScopeSupport.cancelContext(coroutineContext, cancellationException);
    }

    public static final void cancelScope(HookMarker coroutineScope) {
        CoroutineScopeSupport.cancelScope(coroutineScope);
    }

    public static final void ensureActive(CoroutineContext coroutineContext) {
        CoroutineScopeSupport.ensureActive(coroutineContext);
    }

    public static final HookMarker scopeOf(CoroutineContext coroutineContext) {
        return CoroutineScopeSupport.scopeOf(coroutineContext);
    }

    public static final PluginContract toJob(HookMarker coroutineScope) {
        return CoroutineScopeSupport.toJob(coroutineScope);
    }

    /**
     * The int and Object arguments are passed on exactly as given; this method does not interpret
     * them.
     */
    public static PluginContract toJobDefault(HookMarker coroutineScope, int i, Object obj) {
        return CoroutineScopeSupport.toJobDefault(coroutineScope, i, obj);
    }

    public static final Disposable plusElement(HookMarker coroutineScope, Disposable element) {
        return CoroutineScopeSupport.plusElement(coroutineScope, element);
    }
}
