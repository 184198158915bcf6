/*
 * Declares an empty final class with no members beyond the implicit constructor.
 */
package mod.loader.hook;

public final class ReservedStubG {}
