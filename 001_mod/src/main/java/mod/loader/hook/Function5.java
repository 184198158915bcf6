/*
 * A Kotlin-compatible function type that takes five arguments and returns one result.
 */
package mod.loader.hook;

import kotlin.Function;

/**
 * 接受五个参数并返回一个结果的函数。
 */
public interface Function5<P1, P2, P3, P4, P5, R> extends Function<R> {

   R invoke(P1 p1, P2 p2, P3 p3, P4 p4, P5 p5);
}
