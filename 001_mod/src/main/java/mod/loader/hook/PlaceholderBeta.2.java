package mod.loader.hook;

/**
 * Empty final class, no members and no behaviour.
 */
public final class PlaceholderBeta { }
