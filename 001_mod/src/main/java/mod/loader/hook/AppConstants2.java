/*
 * Empty final class with no fields, methods or state.
 */
package mod.loader.hook;

public final class AppConstants2 {}
