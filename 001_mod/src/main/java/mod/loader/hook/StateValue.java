package mod.loader.hook;

/**
 * The value a SettingsPreference holds.
 */
public class StateValue {
}
