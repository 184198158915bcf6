/*
 * Declares an empty final class implementing Loader2 for Object values.
 */
package mod.loader.hook;

public final class ObjectSink implements Loader2<Object> {

}
