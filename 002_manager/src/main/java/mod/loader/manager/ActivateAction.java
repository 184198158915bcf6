package mod.loader.manager;

/** Takes each item's current value as its applied value after a load. */
final class ActivateAction implements ItemAction {

    static final ActivateAction INSTANCE = new ActivateAction();

    @Override
    public boolean apply(ManagedItem item) {
        item.setAppliedValue(item.getValue());
        return true;
    }
}
