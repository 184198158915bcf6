/*
 * Declares an empty final class with no fields or methods.
 */
package mod.loader.hook;

public final class ServiceMapping {}
