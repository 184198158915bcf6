package mod.loader.manager;

final class RemoveAction implements ItemAction {

    private final CheatPluginLoader loader;

    RemoveAction(CheatPluginLoader loader) {
        this.loader = loader;
    }

    @Override
    public boolean apply(ManagedItem item) {
        return loader.populateButtons(item);
    }
}
