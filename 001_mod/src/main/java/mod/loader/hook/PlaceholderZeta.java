package mod.loader.hook;

/**
 * Empty final class; it declares no members and cannot be subclassed.
 * Empty final class without members.
 */
public final class PlaceholderZeta {
}
