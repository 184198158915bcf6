package mod.loader.hook;

/**
 * Type that ObjectCarrier, ObjectSink and IntegerBridge stand under; none of its users calls a member.
 */
public interface Loader2<T> {
}
