package mod.loader.hook;

public interface ResultHolder<T>
{
    Object fetch
        (
            ValueHolder<? super T> vh,
            Continuation<? super UnitValue> continuation
        );
}
