package mod.loader.hook;

import kotlin.ExceptionsKt;

/**
 * Base of SuppressedErrors; adds the suppressed error through kotlin-stdlib.
 */
public class ThrowableSuppressor {
    public static void addSuppressed(Throwable primary, Throwable suppressed) {
        ExceptionsKt.addSuppressed(primary, suppressed);
    }
}
