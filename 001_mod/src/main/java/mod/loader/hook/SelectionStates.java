package mod.loader.hook;

/**
 * Each state is a distinct object compared by identity. The label only names it, so equal labels
 * elsewhere do not match.
 */
public final class SelectionStates {

	private static final Object notSelected = new AngleTag("NOT_SELECTED");
	private static final Object alreadySelected = new AngleTag("ALREADY_SELECTED");
	private static final Object undecided = new AngleTag("UNDECIDED");
	private static final Object resumed = new AngleTag("RESUMED");
	/**
	 * A single shared SelectHolder; every caller of getSelectHolder gets this same instance.
	 */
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
