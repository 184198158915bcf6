package mod.loader.hook;

/**
 * Empty final class; it declares no members and cannot be subclassed.
 * Empty final class with no content.
 */
public final class PlaceholderTheta {
}
