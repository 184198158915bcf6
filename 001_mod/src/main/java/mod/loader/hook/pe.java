package mod.loader.hook;

/**
 * Extends Disposable with a cancellation check and a HookMarker parent accessor.
 */
public interface pe extends Disposable {
    boolean childCancelled(Throwable cause);

    HookMarker getParent();
}
