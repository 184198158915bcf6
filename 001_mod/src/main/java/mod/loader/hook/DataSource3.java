package mod.loader.hook;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;

/**
 * Joins Flow and FlowCollector over one T, adding reset, removal and a count observer.
 */
public interface DataSource3<T> extends Flow<T>, FlowCollector<T> {
    void reset();

    boolean remove(T element);

    GenericListener<Integer> observeCount();
}
