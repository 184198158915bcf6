package mod.loader.hook;

/**
 * Declares no members of its own; all behaviour comes from ResultHolder.
 */
public final class ObjectCallbackStub implements ResultHolder<Object> {
}
