/*
 * Empty final class with no fields, methods or constructors declared.
 */
package mod.loader.hook;

public final class ResourceKeys {}
