/*
 * Holds three named Symbol objects for use as shared markers; each is one instance, so identity
 * tells them apart.
 */
package mod.loader.hook;

import kotlinx.coroutines.internal.Symbol;

public final class CoroutineStates {
    public static final Symbol NULL = new Symbol("NULL");
    public static final Symbol UNINITIALIZED = new Symbol("UNINITIALIZED");
    public static final Symbol DONE = new Symbol("DONE");
}
