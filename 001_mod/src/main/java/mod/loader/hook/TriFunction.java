package mod.loader.hook;

/**
 * A function of three arguments that returns R, and is also usable as a Result2.
 */
public interface TriFunction<First, Second, Third, R> extends Result2<R> {
    R invoke(First first, Second second, Third third);
}
