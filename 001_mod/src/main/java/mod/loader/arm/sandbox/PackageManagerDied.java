/*
 * checked exception whose three constructors pass a message, a cause or both straight to
 * Exception, so callers must catch or declare it.
 */
package mod.loader.arm.sandbox;

public class PackageManagerDied extends Exception {
    public PackageManagerDied(String message) {
        super(message);
    }

    public PackageManagerDied(String message, Throwable cause) {
        super(message, cause);
    }

    public PackageManagerDied(Throwable cause) {
        super(cause);
    }
}
