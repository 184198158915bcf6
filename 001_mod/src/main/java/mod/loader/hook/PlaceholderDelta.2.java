package mod.loader.hook;

/**
 * Empty final class with no members.
 */
public final class PlaceholderDelta { }
