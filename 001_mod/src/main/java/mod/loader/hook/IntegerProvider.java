package mod.loader.hook;

import kotlin.coroutines.Continuation;

/**
 * Final holder typed to Integer that holds no values: fetch completes at once.
 */
public final class IntegerProvider implements ResultHolder<Integer> {
    @Override
    public Object fetch(ValueHolder<? super Integer> vh, Continuation<? super UnitValue> continuation) {
        return UnitValue.INSTANCE;
    }
}
