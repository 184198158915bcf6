package mod.loader.hook;

import kotlin.coroutines.Continuation;

/**
 * Holds no values: fetch hands nothing to the holder and completes at once.
 */
public final class ObjectCallbackStub implements ResultHolder<Object> {
    @Override
    public Object fetch(ValueHolder<? super Object> vh, Continuation<? super UnitValue> continuation) {
        return UnitValue.INSTANCE;
    }
}
