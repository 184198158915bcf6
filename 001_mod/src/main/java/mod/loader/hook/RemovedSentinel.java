package mod.loader.hook;

public final class RemovedSentinel {
  /**
   * A single instance is created once when the class initializes, labelled REMOVE_PREPARED.
   */
  public static final Object removePreparedMarker;
  static {
      removePreparedMarker = new AngleTag("REMOVE_PREPARED");
  }
}
