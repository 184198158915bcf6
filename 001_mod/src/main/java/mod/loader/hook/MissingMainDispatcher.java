/*
 * Main coroutine dispatcher that turns every dispatch, delay, timeout and isDispatchNeeded call
 * into an exception. throwError builds that exception from the stored cause and message.
 * getImmediate returns the same object, so immediate dispatch fails the same way, and toString
 * reports the dispatcher as missing.
 */
package mod.loader.hook;

import kotlin.KotlinNothingValueException;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.internal.MainDispatchersKt;
import kotlin.jvm.internal.Intrinsics;

final class MissingMainDispatcher extends MainCoroutineDispatcher implements DelayScheduler {
  private final Throwable cause;

  private final String message;

  public MissingMainDispatcher(Throwable cause, String message) {
    this.cause = cause;
    this.message = message;
  }

  private final Void throwError() {
    // Without a cause, the coroutines library raises its own missing-Main-dispatcher exception.
    if (cause == null) {
      MainDispatchersKt.throwMissingMainDispatcherException();
      throw new KotlinNothingValueException();
    }
    String str;
    String str2 = message;
    // A non-null message is appended after ". ". For example, "no Android" gives "Module with the
    // Main dispatcher had failed to initialize. no Android", and a null message adds nothing.
    if (str2 == null || (str = Intrinsics.stringPlus(". ", str2)) == null) {
      str = "";
    }
    String stringPlus = Intrinsics.stringPlus("Module with the Main dispatcher had failed to initialize", str);
    throw new IllegalStateException(stringPlus, cause);
  }

  @Override
  public void dispatch(CoroutineContext context, Runnable block) {
    failDispatch(context, block);
  }

  @Override
  public boolean isDispatchNeeded(CoroutineContext context) {
    throwError();
    // throwError always throws, so this line is never reached. It only ends a method that has no
    // value to return.
    throw new KotlinNothingValueException();
  }

  @Override
  public MainCoroutineDispatcher getImmediate() {
    return this;
  }

  public Void failDispatch(CoroutineContext context, Runnable block) {
    throwError();
    throw new KotlinNothingValueException();
  }

  public Void failScheduleResume(long timeMillis, CancellableContinuation<? super UnitValue> continuation) {
    throwError();
    throw new KotlinNothingValueException();
  }

  @Override
  public DisposableHandle invokeOnTimeout(long timeMillis, Runnable block, CoroutineContext contextToRunIn) {
    throwError();
    throw new KotlinNothingValueException();
  }


  @Override
  public void scheduleResumeAfterDelay(long timeMillis, CancellableContinuation continuation) {
    failScheduleResume(timeMillis, continuation);
  }


  @Override
  public String toString() {
    // Gives "Dispatchers.Main[missing]", or "Dispatchers.Main[missing, cause=…]" when a cause is
    // set.
    return "Dispatchers.Main[missing" + (cause != null ? Intrinsics.stringPlus(", cause=", cause) : "") + ']';
  }
}
