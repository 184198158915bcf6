/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package mod.loader.hook;

public final class Placeholder7 {
}
