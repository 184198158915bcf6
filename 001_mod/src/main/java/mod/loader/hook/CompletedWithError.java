/*
 * Holds the throwable that ended a completion, plus a handled flag stored as an int so that an
 * AtomicIntegerFieldUpdater can flip it without a lock. markHandled changes the flag from 0 to 1,
 * so exactly one caller sees true; isHandled can read it at any time.
 */
package mod.loader.hook;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlinx.coroutines.DebugStringsKt;

public class CompletedWithError {
   /**
    * The updater finds the field by the string "_handled", so renaming that field breaks class
    * initialisation.
    */
   private static final AtomicIntegerFieldUpdater HANDLED_UPDATER = AtomicIntegerFieldUpdater.newUpdater(CompletedWithError.class, "_handled");
   public final Throwable cause;
   private volatile int _handled;

   public CompletedWithError(Throwable cause, boolean handled) {
      this.cause = cause;
      byte flag;
      if (handled) {
         flag = 1;
      } else {
         flag = 0;
      }

      this._handled = flag;
   }

   // Default-argument form: bit 2 of the mask means "handled" was left out
   public CompletedWithError(Throwable cause, boolean handled, int mask, DefaultConstructorMarker marker) {
      this(cause, (mask & 2) != 0 ? false : handled);
   }

   public final boolean isHandled() {
      boolean handled;
      if (this._handled != 0) {
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public final boolean markHandled() {
      return HANDLED_UPDATER.compareAndSet(this, 0, 1);
   }

   public String toString() {
      return DebugStringsKt.getClassSimpleName(this) + '[' + this.cause + ']';
   }
}
