package mod.loader.hook;

/**
 * 可写的属性，通过 {@link Setter} 设置值。
 *
 * @param <V> 属性值的类型
 */
public interface MutableProperty<V extends Object> extends PropertyReference<V>, MutablePropertyMarker {
    /**
     * Returns the setter used to write the property's value.
     */
    Setter<V> getSetter();

    public interface Setter<V extends Object>  extends ResultCallback<V>, SuspendBlock<V, UnitValue> {
    }
}
