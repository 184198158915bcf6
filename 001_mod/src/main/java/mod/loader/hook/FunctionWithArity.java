package mod.loader.hook;

import kotlin.Function;

/**
 * A Function that also reports how many arguments it takes.
 */
public interface FunctionWithArity<R> extends Function<R> {
    public int getArity();
}
