package mod.loader.hook;

/**
 * Empty final class; it declares no members and cannot be subclassed.
 * Empty final class that holds nothing.
 */
public final class PlaceholderIota {
}
