package mod.loader.hook;

/**
 * A dual-receiver property that also exposes a setter taking both receivers and the new value.
 */
public interface SettableProperty<D,E,V> extends DualReceiverProperty<D,E,V>, MutablePropertyMarker {
    SettableProperty.Setter<D,E,V> getSetter();

    /**
     * The setter is a result callback for V and also a three-argument function returning
     * UnitValue.
     */
    public interface Setter<D,E,V> extends ResultCallback<V>, TriFunction<D,E,V,UnitValue> {}

}
