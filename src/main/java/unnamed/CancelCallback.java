package unnamed;

/**
 * Called when the user cancels a running operation from its progress dialog.
 */
@FunctionalInterface
public interface CancelCallback {
  /**
   * Takes no arguments; the implementation decides how to stop the operation.
   */
  void cancel();
}
