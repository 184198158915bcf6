/*
 * A final subclass of ThrowableSuppressor whose static addSuppressed passes both throwables
 * through unchanged.
 */
package mod.loader.hook;

public final class SuppressedErrors extends ThrowableSuppressor {

    /**
     * Delegates to {@link ThrowableSuppressor#addSuppressed}.
     */
    public static void addSuppressed(Throwable primary, Throwable suppressed) {
        ThrowableSuppressor.addSuppressed(primary, suppressed);
    }
}
