/*
 * Empty final class; nothing is declared inside it at all.
 */
package mod.loader.hook;

public final class Prefs {}
