package mod.loader.hook;

/**
 * The constructor is private, so ACTIVE is the only instance and an identity check is enough.
 */
final class ActiveState implements HookContract {
    public static final ActiveState ACTIVE = new ActiveState();

    private ActiveState() {
    }

    @Override
    public String toString() {
        return "Active";
    }
}
