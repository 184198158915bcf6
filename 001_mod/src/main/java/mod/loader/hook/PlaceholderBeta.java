package mod.loader.hook;

/**
 * Empty final class; it declares no members and cannot be subclassed.
 * Empty final class, no members and no behaviour.
 */
public final class PlaceholderBeta {
}
