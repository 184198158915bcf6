package mod.loader.hook;

/**
 * Shared marker objects. Each is a single instance, so it can be compared by identity.
 */
public final class CoroutineStates {
    public static final AngleTag NULL = new AngleTag("NULL");
    public static final AngleTag UNINITIALIZED = new AngleTag("UNINITIALIZED");
    public static final AngleTag DONE = new AngleTag("DONE");
}
