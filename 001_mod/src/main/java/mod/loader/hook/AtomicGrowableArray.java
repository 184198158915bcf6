package mod.loader.hook;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Un array di riferimenti ad accesso volatile che puo' crescere dinamicamente.
 * 
 * <p>
 * Un indice oltre la dimensione dell'array restituisce sempre null.
 */
public final class AtomicGrowableArray<T> {

    /**
     * Volatile so readers always see the latest array after a grow swaps it in.
     */
    private volatile AtomicReferenceArray<T> array;

    /**
     * @param initialSize
     *            la dimensione di inizializzazione
     */
    public AtomicGrowableArray(int initialSize) {
        array = new AtomicReferenceArray<>(initialSize);
    }

    /**
     * Ottieni la dimensione di questo array.
     */
    public final int length() {
        return array.length();
    }

    /**
     * Ottieni un elemento di questo array.
     * 
     * @return l'elemento stesso
     */
    public final T get(int index) {
        // Reads the field once so the length check and the read use the same array. A negative
        // index still throws.
        AtomicReferenceArray<T> array = this.array;
        return index < array.length() ? array.get(index) : null;
    }

    /**
     * Imposta un dato di questo array.
     * 
     * @param index
     *            l'indice di questo dato
     * @param data
     *            il dato stesso
     */
    public final void set(int index, T data) {
        // Growing is a copy followed by a swap with no lock, so callers must not grow the array
        // from several threads at once.
        AtomicReferenceArray<T> array = this.array;

        int length = array.length();

        if (index < length) {
            array.set(index, data);
        } else {
            //Ricalcola la dimensione
            int newSize = Math.max(index + 1, length * 2);

            //Crea un nuovo array
            AtomicReferenceArray<T> newArray = new AtomicReferenceArray<>(newSize);
            // newSize is max(index + 1, length * 2). With length 4, index 5 gives 8 and index 20
            // gives 21. With length 0 the new size is index + 1.
            for (int i = 0; i < length; i++) {
                newArray.set(i, array.get(i));
            }
            newArray.set(index, data);

            this.array = newArray;
        }
    }

}
