package mod.loader.hook;

/**
 * Empty final class, nothing declared.
 */
public final class PlaceholderEpsilon { }
