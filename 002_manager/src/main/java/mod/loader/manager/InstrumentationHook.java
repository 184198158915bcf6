package mod.loader.manager;

/** Holds the manager's activity callback for the controller. */
class InstrumentationHook {

    final PluginActivityCallback callback;

    InstrumentationHook(PluginActivityCallback callback) {
        this.callback = callback;
    }
}
