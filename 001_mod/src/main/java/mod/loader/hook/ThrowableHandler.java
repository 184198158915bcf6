package mod.loader.hook;

/**
 * Abstract handler for a Throwable; subclasses supply handle.
 */
public abstract class ThrowableHandler implements SuspendBlock<Throwable, UnitValue> {
   public abstract void handle(Throwable error);
}
