/*
 * Declares a final class whose body declares nothing.
 */
package mod.loader.hook;

public final class ReservedHolderD3 {
}
