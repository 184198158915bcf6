/*
 * Creates a StateBase over StateValue, passing false to its constructor.
 */
package mod.loader.hook;

public final class SettingsPreference extends StateBase<StateValue> {
    public SettingsPreference() {
        super(false);
    }
}
