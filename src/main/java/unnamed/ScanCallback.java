package unnamed;

/**
 * State shared with a live schema scan: the scanner publishes the growing schema through setRoot
 * (under the lock of getResult) and asks isAborted whether to go on.
 */
public interface ScanCallback {
  /** The object whose monitor guards the schema while it is merged. */
  Object getResult();

  boolean isAborted();

  /**
   * Setting this asks the running scan to stop at its next check.
   */
  void setAborted(boolean aborted);

  boolean isCompleted();

  void setCompleted(boolean completed);

  void setRoot(DocumentNode root);
}
