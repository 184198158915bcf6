package mod.loader.hook;

/**
 * Declares no members of its own and only extends HookMarker.
 */
public interface PluginContract extends HookMarker {
}
