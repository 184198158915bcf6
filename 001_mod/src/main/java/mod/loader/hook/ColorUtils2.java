/*
 * Empty final class; it declares no members and holds nothing.
 */
package mod.loader.hook;

public final class ColorUtils2 {}
