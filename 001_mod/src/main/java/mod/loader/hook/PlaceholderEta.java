package mod.loader.hook;

/**
 * Empty final class; it declares no members and cannot be subclassed.
 * Empty final class, declares no members.
 */
public final class PlaceholderEta {
}
