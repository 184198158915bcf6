package mod.loader.hook;

import java.util.Comparator;
import java.util.List;

public class CollectionUtils {
    /**
     * Sorts the list in place by the comparators in order: each later one breaks the ties of those
     * before it. A null list is left alone.
     */
    @SafeVarargs
    public static <T> void sort(List<T> list, Comparator<? super T>... comparators) {
        if (list == null || comparators.length == 0) {
            return;
        }
        Comparator<T> chain = (a, b) -> 0;
        for (Comparator<? super T> c : comparators) {
            chain = chain.thenComparing(c);
        }
        list.sort(chain);
    }

    @SafeVarargs
    public static <T> void sortBy(List<T> list, Comparator<? super T>... comparators) {
        sort(list, comparators);
    }

    @SafeVarargs
    public static <T> void sortWith(List<T> list, Comparator<? super T>... comparators) {
        sort(list, comparators);
    }
}
