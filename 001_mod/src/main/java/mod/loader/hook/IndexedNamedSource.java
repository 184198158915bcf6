/*
 * Package-private generic contract: size, name, per-element length and array creation.
 */
package mod.loader.hook;

interface IndexedNamedSource<T> {
    int getSize();

    String getName();

    int getElementLength(T obj);

    T newArray(int i);
}
