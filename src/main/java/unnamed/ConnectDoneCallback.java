package unnamed;

/**
 * Called once a connection attempt has finished, whatever its outcome.
 */
@FunctionalInterface
public interface ConnectDoneCallback {
  /**
   * Takes no arguments, so callers must learn the outcome elsewhere.
   */
  void done();
}
