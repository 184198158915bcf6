package mod.loader.hook;

import kotlinx.coroutines.flow.Flow;

/**
 * Declares no members of its own beyond those inherited from Flow.
 */
public interface GenericListener<T> extends Flow<T> {}
