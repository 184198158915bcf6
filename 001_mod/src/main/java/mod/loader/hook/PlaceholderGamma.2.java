package mod.loader.hook;

/**
 * Empty final class; it declares nothing.
 */
public final class PlaceholderGamma { }
