package mod.loader.hook;

/**
 * Empty final class with no members, so it cannot be subclassed.
 */
public final class ResourceStubC extends Object {
}
