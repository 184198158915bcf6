package mod.loader.hook;

import kotlin.Function;
import kotlin.reflect.KCallable;

/**
 * Adds modifier queries to KCallable; isSuspend is also declared in a supertype.
 */
public interface FunctionFlags<R> extends KCallable<R>, Function<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
