package mod.loader.hook;

/**
 * Empty final class with no members; it cannot be subclassed.
 * Holds no fields or methods, and being final it cannot be subclassed.
 */
public final class Placeholder5 {
}
