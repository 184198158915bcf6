/*
 * Declares a package-private callback whose single method takes no arguments and returns nothing.
 */
package mod.loader.hook;

interface TaskCallback {
  void execute();
}
