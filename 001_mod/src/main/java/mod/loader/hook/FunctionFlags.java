package mod.loader.hook;

/**
 * Adds modifier queries to FunctionBase; isSuspend is also declared in a supertype.
 */
public interface FunctionFlags<R> extends FunctionBase<R>, Result2<R> {
    boolean isExternal();

    boolean isInfix();

    boolean isInline();

    boolean isOperator();

    @Override
    boolean isSuspend();
}
