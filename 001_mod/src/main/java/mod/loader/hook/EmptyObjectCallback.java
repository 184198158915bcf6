package mod.loader.hook;

/**
 * Declares no methods, so ResultHolder must need none implemented.
 */
public final class EmptyObjectCallback implements ResultHolder<Object> {
}
