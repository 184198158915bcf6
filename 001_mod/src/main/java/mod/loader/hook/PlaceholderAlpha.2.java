package mod.loader.hook;

/**
 * Empty final class with no fields or methods.
 */
public final class PlaceholderAlpha { }
