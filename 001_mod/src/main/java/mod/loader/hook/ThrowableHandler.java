/*
 * Abstract Throwable callback; subclasses implement both handle and Function1's invoke.
 */
package mod.loader.hook;

import kotlin.jvm.functions.Function1;

public abstract class ThrowableHandler implements Function1<Throwable, UnitValue> {
   public abstract void handle(Throwable error);
}
