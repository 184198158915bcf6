/*
 * Empty final class with no members; only its type can carry meaning.
 */
package mod.loader.hook;

public final class BlankMarker {
}
