package mod.loader.manager;

/** Visits the menu tree; returning false stops the walk. */
public interface ItemAction {
    boolean apply(ManagedItem item);
}
