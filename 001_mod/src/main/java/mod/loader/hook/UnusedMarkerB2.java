/*
 * Declares an empty final class with no members of its own.
 */
package mod.loader.hook;

public final class UnusedMarkerB2 {

}
