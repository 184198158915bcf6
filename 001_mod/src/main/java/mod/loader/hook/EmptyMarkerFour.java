/*
 * Declares a final class with no members beyond its default constructor.
 */
package mod.loader.hook;

public final class EmptyMarkerFour {
}
