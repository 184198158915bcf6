/*
 * Declares an empty final class with no declared fields or methods.
 */
package mod.loader.hook;

public final class Unused70 {

}
