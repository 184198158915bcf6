/*
 * Empty final class without fields or methods of any kind.
 */
package mod.loader.hook;

public final class Defaults {}
