/*
 * Holds one shared coroutine Symbol labelled REMOVE_PREPARED, created when the class loads.
 */
package mod.loader.hook;

import kotlinx.coroutines.internal.Symbol;

public final class RemovedSentinel {
  public static final Object removePreparedMarker;
  static {
      removePreparedMarker = new Symbol("REMOVE_PREPARED");
  }
}
