/*
 * Static helper that wraps two values in a Kotlin Pair.
 */
package mod.loader.hook;

import kotlin.Pair;

public final class PairKt {
    public static final <A, B> Pair<A, B> pair(A a, B b) {
        return new Pair<>(a, b);
    }
}
