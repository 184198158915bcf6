/*
 * Declares an empty final class: no fields, methods or declared behavior.
 */
package mod.loader.hook;

public final class PlaceholderSix2 {
}
