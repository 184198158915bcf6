package mod.loader.hook;

import kotlin.Function;

/**
 * A function of three arguments that returns R, and is also usable as a Function.
 */
public interface TriFunction<First, Second, Third, R> extends Function<R> {
    R invoke(First first, Second second, Third third);
}
