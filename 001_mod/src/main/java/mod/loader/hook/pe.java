package mod.loader.hook;

import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;

/**
 * Extends DisposableHandle with a cancellation check and a Job parent accessor.
 */
public interface pe extends DisposableHandle {
    boolean childCancelled(Throwable cause);

    Job getParent();
}
