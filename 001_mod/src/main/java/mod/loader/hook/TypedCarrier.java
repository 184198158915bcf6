package mod.loader.hook;

/**
 * Adds no members of its own to FlowCollector.
 */
public final class TypedCarrier<T> implements FlowCollector {
}
