/*
 * Empty final class with no members, so only its type can be used.
 */
package mod.loader.hook;

public final class EmptyMarkerD {
}
