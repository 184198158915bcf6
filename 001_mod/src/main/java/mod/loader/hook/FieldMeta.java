/*
 * Field annotation kept at runtime. It carries a required int value and optional subType,
 * subClass, mayNull and useClassLoader settings, which default to undefined, FieldMeta.class,
 * false and false.
 */
package mod.loader.hook;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMeta {
    int value();

    /**
     * 子类型
     */
    @Deprecated
    String subType() default "undefined";

    /**
     * field 类型
     */
    Class subClass() default FieldMeta.class;

    /**
     * 是否支持为null
     */
    boolean mayNull() default false;

    /**
     * 是否使用类加载器
     */
    boolean useClassLoader() default false;
}
