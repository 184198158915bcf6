/*
 * Declares an empty final class that defines no members or behavior.
 */
package mod.loader.hook;

public final class PlaceholderXi { }
