package mod.loader.hook;

/**
 * A Result2 that also reports how many arguments it takes.
 */
public interface FunctionWithArity<R> extends Result2<R> {
    public int getArity();
}
