package mod.loader.hook;

/**
 * Empty final class; it declares no members and cannot be subclassed.
 * Empty final class; it declares nothing.
 */
public final class PlaceholderGamma {
}
