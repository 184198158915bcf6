/*
 * Empty final class with no members, state or behavior here.
 */
package mod.loader.hook;

public final class LogTags {}
