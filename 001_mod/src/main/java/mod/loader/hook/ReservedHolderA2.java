/*
 * Empty final class with no fields or methods, holding no state.
 */
package mod.loader.hook;

public final class ReservedHolderA2 {
}
