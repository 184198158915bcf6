package mod.loader.hook;

/**
 * T appears in no member, because the class declares none.
 */
public final class TypedToken<T> implements ValueHolder {
}
