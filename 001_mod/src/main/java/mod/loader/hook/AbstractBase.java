/*
 * Declares an empty abstract class, usable only through a subclass.
 */
package mod.loader.hook;

public abstract class AbstractBase {
}
