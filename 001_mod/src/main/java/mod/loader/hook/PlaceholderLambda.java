/*
 * Declares an empty final class that has no fields, methods or behavior.
 */
package mod.loader.hook;

public final class PlaceholderLambda { }
