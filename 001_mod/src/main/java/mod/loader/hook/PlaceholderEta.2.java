package mod.loader.hook;

/**
 * Empty final class, declares no members.
 */
public final class PlaceholderEta { }
