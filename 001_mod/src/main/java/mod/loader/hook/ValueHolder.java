package mod.loader.hook;

/**
 * 可设置值的持有者
 * @param <T> 值的类型
 */
public interface ValueHolder<T> extends GenericListener<T>, DataSource3<T> {
    // 设置新的值
    void setValue(T value);
}
