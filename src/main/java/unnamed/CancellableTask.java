package unnamed;

import org.joda.time.DateTime;

/**
 * Base of a comparison job that can be cancelled from another thread; it passes its progress on
 * to the listener set with setListener.
 */
public abstract class CancellableTask {

  /**
   * Volatile, so a listener set from one thread is seen by the thread running the comparison.
   */
  private volatile Listener2 listener;

  public void setListener(Listener2 listener) {
    this.listener = listener;
  }

  public Listener2 getListener() {
    return listener;
  }

  public abstract ComparisonResult compare(ComparisonConfig config, Object source, Object target);

  public abstract void cancel();

  public abstract boolean isCancelled();

  /**
   * Shows the collections being compared and starts the progress from zero.
   */
  protected void resetProgress() {
    // The listener is read once into a local, so a concurrent setListener(null) cannot strike
    // between the null check and the calls.
    Listener2 l = listener;
    if (l != null) {
      l.showCollectionInfo();
      // 0 of 1 shows empty progress without reporting a zero total.
      l.onProgress(0, 1);
    }
  }

  protected void setDocumentCounts(int sourceCount, int targetCount) {
    Listener2 l = listener;
    if (l != null) {
      l.onDocumentCounts(sourceCount, targetCount);
    }
  }

  protected void setStatus(String message) {
    Listener2 l = listener;
    if (l != null) {
      l.onStatus(message);
    }
  }

  protected void updateProgress(int completed, int total) {
    Listener2 l = listener;
    if (l != null) {
      l.onProgress(completed, total);
    }
  }

  /**
   * Ends a run: stamps the end time and whether it was cancelled (or failed) on the result.
   */
  protected void complete(ComparisonResult result, boolean cancelled) {
    result.setEndTime(new DateTime());
    result.setCancelled(cancelled);
    // The end time and cancelled flag are set before running turns false.
    result.setRunning(false);
  }
}
