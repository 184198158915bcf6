package mod.loader.hook;

/**
 * Four-argument function; its result type R is also the Result2 type.
 */
public interface Function4<P1, P2, P3, P4, R> extends Result2<R> {
    R invoke(P1 p1, P2 p2, P3 p3, P4 p4);
}
