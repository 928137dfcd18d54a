package unnamed;

/**
 * Life cycle of a background task shown in the operations panel.
 */
public enum TaskState {
  PENDING, RUNNING, DONE, ERROR;

  /** True while the task may still change: it has not finished or failed. */
  public boolean isActive() {
    // countRunning and cancelTask treat DONE and ERROR as finished.
    return this == PENDING || this == RUNNING;
  }
}
