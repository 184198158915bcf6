package mod.loader.hook;

/**
 * Joins DataSource and FlowCollector over one T, adding reset, removal and a count observer.
 */
public interface DataSource3<T> extends DataSource<T>, FlowCollector<T> {
    void reset();

    boolean remove(T element);

    GenericListener<Integer> observeCount();
}
