package mod.loader.hook;

import kotlinx.coroutines.Job;

/**
 * Declares no members of its own and only extends Job.
 */
public interface PluginContract extends Job {
}
