package mod.loader.hook;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Holds no value: what is set or emitted is dropped, and collecting it ends at once.
 */
public final class ObjectValueHolder implements ValueHolder<Object> {
    @Override
    public void setValue(Object value) {
    }

    @Override
    public Object emit(Object value, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public Object collect(FlowCollector<? super Object> collector, Continuation<? super Unit> continuation) {
        return Unit.INSTANCE;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean remove(Object element) {
        return false;
    }

    // Nothing ever stays collecting, so the count is 0.
    @Override
    public GenericListener<Integer> observeCount() {
        return (collector, continuation) -> collector.emit(0, continuation);
    }
}
