/*
 * An empty final class that implements Loader2 for Integer and declares no members of its own.
 */
package mod.loader.hook;

public final class IntegerBridge implements Loader2<java.lang.Integer> {
}
