/*
 * Abstract Map base with a public Companion singleton, which is built through a constructor that
 * takes Kotlin's DefaultConstructorMarker and delegates to the private no-argument constructor.
 */
package mod.loader.hook;

import java.util.Map;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class MapBase<K, V> implements Map<K, V> {
  public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

  public static final String entryToString(MapBase mapBase, Map.Entry entry) {
    throw null;
  }

  public static final class Companion {
    private Companion() {
    }

    public Companion(DefaultConstructorMarker constructorMarker) {
      this();
    }
  }
}
