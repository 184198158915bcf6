/*
 * Declares an empty final class with no members or behaviour.
 */
package mod.loader.hook;

public final class PlaceholderPe1 {}
