package mod.loader.hook;

import kotlin.reflect.KProperty2;
import kotlin.reflect.KMutableProperty;
import kotlin.Unit;

/**
 * A dual-receiver property that also exposes a setter taking both receivers and the new value.
 */
public interface SettableProperty<D,E,V> extends KProperty2<D,E,V>, KMutableProperty<V> {
    SettableProperty.Setter<D,E,V> getSetter();

    /**
     * The setter is a result callback for V and also a three-argument function returning
     * Unit.
     */
    public interface Setter<D,E,V> extends KMutableProperty.Setter<V>, TriFunction<D,E,V,Unit> {}

}
