package mod.loader.hook;

/**
 * Declares no members of its own beyond those inherited from BaseListener.
 */
public interface GenericListener<T> extends BaseListener<T> {}
