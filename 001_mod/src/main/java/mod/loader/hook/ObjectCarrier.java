package mod.loader.hook;

/**
 * Adds no members beyond what Loader2 declares.
 */
public final class ObjectCarrier implements Loader2<Object> {
}
