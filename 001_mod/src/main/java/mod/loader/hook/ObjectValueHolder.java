package mod.loader.hook;

public final class ObjectValueHolder implements ValueHolder<Object> {
}
