/*
 * Declares an empty marker interface with no methods to implement.
 */
package mod.loader.hook;

public interface MarkerInterface
{
}
