package mod.loader.hook;

/**
 * Empty final class that holds nothing.
 */
public final class PlaceholderIota { }
