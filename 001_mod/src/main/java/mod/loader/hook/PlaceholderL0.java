/*
 * Empty final class with no fields, methods or explicit constructor.
 */
package mod.loader.hook;

public final class PlaceholderL0 {
}
