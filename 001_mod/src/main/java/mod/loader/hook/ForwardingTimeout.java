/*
 * Wraps an okio Timeout and forwards every overridden call to a delegate that can be swapped at
 * run time. Both the constructor and setDelegate reject null, so the delegate is never null.
 */
package mod.loader.hook;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class ForwardingTimeout extends okio.Timeout {
  private okio.Timeout delegate;

  public ForwardingTimeout( okio.Timeout delegate) {
    if (delegate == null) throw new IllegalArgumentException("delegate == null");
    this.delegate = delegate;
  }

  @Override
  public okio.Timeout clearTimeout() {
    // This returns the delegate's result rather than this wrapper, so chained calls go on against
    // the delegate directly.
    return delegate.clearTimeout();
  }

  @Override
  public okio.Timeout clearDeadline() {
    return delegate.clearDeadline();
  }

  @Override
  public long deadlineNanoTime() {
    return delegate.deadlineNanoTime();
  }

  @Override
  public okio.Timeout deadlineNanoTime( long j) {
    return delegate.deadlineNanoTime(j);
  }

  @Override
  public boolean hasDeadline() {
    return delegate.hasDeadline();
  }

  @Override
  public void throwIfReached() throws IOException {
    delegate.throwIfReached();
  }

  @Override
  public okio.Timeout timeout( long timeout,  TimeUnit unit) {
    return delegate.timeout(timeout, unit);
  }

  @Override
  public long timeoutNanos() {
    return delegate.timeoutNanos();
  }


   public final okio.Timeout getDelegate() {
     return this.delegate;
   }


   /**
    * Replaces the target of every later forwarded call and returns this wrapper for chaining.
    */
   public final ForwardingTimeout setDelegate( okio.Timeout delegate) {
     if (delegate == null) {
       throw new IllegalArgumentException("delegate == null");
     }
     this.delegate = delegate;
     return this;
   }
}
