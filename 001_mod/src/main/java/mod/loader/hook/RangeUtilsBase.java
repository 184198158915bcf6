/*
 * Declares an empty package-private class with no members.
 */
package mod.loader.hook;

class RangeUtilsBase {
}
