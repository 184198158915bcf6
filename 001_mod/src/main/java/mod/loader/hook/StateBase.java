package mod.loader.hook;

/**
 * A holder of one state value of type T, which starts set or unset.
 */
public class StateBase<T> {
    protected T value;
    protected boolean set;

    public StateBase(boolean set) {
        this.set = set;
    }
}
