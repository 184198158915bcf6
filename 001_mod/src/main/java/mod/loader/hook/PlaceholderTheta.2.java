package mod.loader.hook;

/**
 * Empty final class with no content.
 */
public final class PlaceholderTheta { }
