package unnamed;

import java.util.function.Consumer;

/**
 * Completion step of a delete task: runs the done callback, or passes the stored failure to the
 * error consumer.
 */
class DeleteCallback extends ErrorAwareTask {

  final Runnable doneCallback;

  final Consumer errorConsumer;

  /**
   * Volatile so a count set on one thread is seen by a reader on another.
   */
  private volatile int deletedCount;

  DeleteCallback(Runnable doneCallback, Consumer errorConsumer) {
    this.doneCallback = doneCallback;
    this.errorConsumer = errorConsumer;
  }

  public void setDeletedCount(int deletedCount) {
    this.deletedCount = deletedCount;
  }

  public int getDeletedCount() {
    return deletedCount;
  }

  @Override
  public void run() {
    // Exactly one path runs; with a null consumer the error is dropped without notice.
    if (hasError()) {
      if (errorConsumer != null) {
        errorConsumer.accept(getException());
      }
    } else if (doneCallback != null) {
      doneCallback.run();
    }
  }
}
