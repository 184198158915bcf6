package mod.loader.hook;

/**
 * Generic FlowCollector type with no members of its own.
 */
public final class TypedSlot<T> implements FlowCollector {
}
