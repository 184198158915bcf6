package mod.loader.hook;

import kotlin.Function;

/**
 * Four-argument function; its result type R is also the Function type.
 */
public interface Function4<P1, P2, P3, P4, R> extends Function<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
