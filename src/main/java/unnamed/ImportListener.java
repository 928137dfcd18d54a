package unnamed;

/**
 * Receives the progress of an import running on a worker thread: status messages, each imported
 * document, errors, and the end of the run.
 */
public interface ImportListener {

  /**
   * Called on the worker thread; UI work must move to the display thread.
   */
  void onMessage(String message);

  void onNode(DocumentNode node);

  void onError(Exception e);

  void done();
}
