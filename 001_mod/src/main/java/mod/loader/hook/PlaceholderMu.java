/*
 * Declares an empty final class; it holds no state and defines nothing.
 */
package mod.loader.hook;

public final class PlaceholderMu { }
