package mod.loader.hook;

/**
 * Empty final class without members.
 */
public final class PlaceholderZeta { }
