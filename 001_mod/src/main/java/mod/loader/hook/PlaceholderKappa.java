/*
 * Declares an empty final class with no members or behavior of its own.
 */
package mod.loader.hook;

public final class PlaceholderKappa { }
