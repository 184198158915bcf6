package mod.loader.hook;

import java.util.concurrent.CancellationException;

/**
 * A {@link kotlinx.coroutines.Job} whose cancellation cause can be queried.
 */
public interface CancellableTask extends kotlinx.coroutines.Job {
  public CancellationException getCancellation();
}
