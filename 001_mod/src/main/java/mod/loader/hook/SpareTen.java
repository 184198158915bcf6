/*
 * Declares an empty interface with no methods or constants.
 */
package mod.loader.hook;

public interface SpareTen {
}
