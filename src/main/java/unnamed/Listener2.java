package unnamed;

/**
 * Receives the progress of a running collection comparison. Called from the comparison thread.
 */
public interface Listener2 {

  /**
   * These run on the comparison thread, so SWT widgets must be updated on the display thread.
   */
  void showCollectionInfo();

  void onProgress(int documentsCompleted, int totalDocumentsToCompare);

  void prepareComparison(ComparisonResult comparison, boolean running);

  void onStatus(String message);

  void onDocumentCounts(int sourceCount, int targetCount);
}
