/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package mod.loader.hook;

public final class NoOpHolderA {

}
