/*
 * Holds four distinct Symbol sentinels and one SelectHolder, each created once at class
 * initialisation. Every getter returns that same instance, so callers can compare states with ==.
 */
package mod.loader.hook;

import kotlinx.coroutines.internal.Symbol;

public final class SelectionStates {

	private static final Object notSelected = new Symbol("NOT_SELECTED");
	private static final Object alreadySelected = new Symbol("ALREADY_SELECTED");
	private static final Object undecided = new Symbol("UNDECIDED");
	private static final Object resumed = new Symbol("RESUMED");
	private static final SelectHolder selectHolder = new SelectHolder();

	public static final Object getResumed() {
		return resumed;
	}

	public static final SelectHolder getSelectHolder() {
		return selectHolder;
	}

	public static final Object getUndecided() {
		return undecided;
	}

	public static final Object getAlreadySelected() {
		return alreadySelected;
	}

	public static final Object getNotSelected() {
		return notSelected;
	}
}
