package mod.loader.hook;

import androidx.annotation.RequiresApi;

import java.util.Comparator;
import java.util.function.Function;

/**
 * Factory class for creating {@link Comparator} instances that compare objects by a key function.
 * This class is only available
 * for API level 24 and above.
 */
@RequiresApi(api = 24)
public class ComparatorFactory {

    /**
     * Compares two objects by the result of a key function applied to them.
     *
     * @param keyFunction A function that extracts a {@link Comparable} key from an object.
     * @param <T>         The type of objects being compared.
     * @param <U>         The type of the key extracted from the objects.
     * @return A {@link Comparator} that compares objects based on the comparison of their keys.
     */
    public static <T, U extends Comparable<? super U>> Comparator<T> comparingKey(Function<? super T, ? extends U> keyFunction) {
        return (o1, o2) -> compareKeys(keyFunction, o1, o2);
    }

    /**
     * Compares two objects by the result of a key function applied to them,
     * with an option to reverse the order of comparison.
     *
     * @param keyFunction A function that extracts a {@link Comparable} key from an object.
     * @param reverse     Whether the order of comparison should be reversed.
     * @param <T>         The type of objects being compared.
     * @param <U>         The type of the key extracted from the objects.
     * @return A {@link Comparator} that compares objects based on the
     * comparison of their keys, optionally reversed.
     */
    public static <T, U extends Comparable<? super U>> Comparator<T> comparingKeyReversed(
            Function<? super T, ? extends U> keyFunction, boolean reverse) {
        return (o1, o2) -> compareKeysOrdered(keyFunction, reverse, o1, o2);
    }

    /**
     * Compares two objects by applying a key function to them and comparing the resulting keys.
     *
     * @param keyFunction The function to extract the comparison key from an object.
     * @param o1          The first object to compare.
     * @param o2          The second object to compare.
     * @return A negative integer, zero, or a positive
     * integer as the first object is less than, equal to,
     * or greater than the second.
     */
    private static int compareKeys(Function keyFunction, Object o1, Object o2) {
        // Raw types. The key function runs twice per comparison and its results are not cached. A
        // null first key throws NullPointerException.
        return ((Comparable) keyFunction.apply(o1))
                .compareTo(keyFunction.apply(o2));
    }

    /**
     * Compares two objects based on the result of applying a key function to them, with an option to reverse the order.
     *
     * @param keyFunction The function used to extract the key for comparison.
     * @param reverse     Whether to reverse the order of comparison.
     * @param o1          The first object to compare.
     * @param o2          The second object to compare.
     * @return A negative number, zero, or a positive number if the first object is
     * less than, equal to, or greater than the second.
     */
    private static int compareKeysOrdered(Function keyFunction, boolean reverse, Object o1, Object o2) {
        // Same comparison as compareKeys. The sign is flipped only when reverse is true.
        int ordering = ((Comparable) keyFunction.apply(o1))
                .compareTo(keyFunction.apply(o2));
        // Example: keys 2 and 5 give a negative result. With reverse set, the result is positive,
        // so 5 sorts first.
        return reverse ? -ordering : ordering;
    }
}
