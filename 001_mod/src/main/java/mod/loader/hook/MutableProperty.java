/*
 * A Java view of a Kotlin mutable property with no receiver. getSetter narrows the inherited
 * setter to one that also works as a single-argument function returning Unit.
 */
package mod.loader.hook;

import kotlin.reflect.KProperty0;
import kotlin.reflect.KMutableProperty;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;

/**
 * 可写的属性，通过 {@link Setter} 设置值。
 *
 * @param <V> 属性值的类型
 */
public interface MutableProperty<V extends Object> extends KProperty0<V>, KMutableProperty<V> {
    Setter<V> getSetter();

    public interface Setter<V extends Object>  extends KMutableProperty.Setter<V>, Function1<V, Unit> {
    }
}
