package mod.loader.manager;

/** Methods of the host's PluginProvider; the constant's name is the value sent. */
public enum ServiceAction {
    Beat,
    Consume,
    ForceStop,
    Develop,
    Save
}
