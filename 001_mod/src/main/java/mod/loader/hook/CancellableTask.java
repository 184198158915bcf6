package mod.loader.hook;

import java.util.concurrent.CancellationException;

/**
 * A {@link Job} whose cancellation cause can be queried.
 */
public interface CancellableTask extends Job {
  public CancellationException getCancellation();
}
