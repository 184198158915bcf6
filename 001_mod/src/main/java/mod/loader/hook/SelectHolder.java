package mod.loader.hook;

/**
 * The one shared object SelectionStates hands out through getSelectHolder.
 */
public final class SelectHolder {
}
