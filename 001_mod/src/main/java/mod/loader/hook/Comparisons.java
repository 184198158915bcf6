/*
 * Orders two possibly null comparables: the same reference gives 0, and null sorts before any
 * non-null value.
 */
package mod.loader.hook;

class Comparisons {
    public static <T extends Comparable<?>> int compareNullable(
            T o1, T o2) {
        if (o1 == o2)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;
        return ((Comparable) o1).compareTo(o2);
    }
}
