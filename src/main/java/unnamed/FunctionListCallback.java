package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

/**
 * Completion step of the function listing: passes the list of function ids and the time the
 * listing started to the callback, or the stored failure to the error consumer.
 */
class FunctionListCallback extends ErrorAwareTask {

  final BiConsumer listConsumer;

  final Consumer errorConsumer;

  /**
   * Volatile because setResult and setTimestamp may run on another thread than run.
   */
  private volatile ArrayList ids;

  private volatile Date timestamp;

  FunctionListCallback(BiConsumer listConsumer, Consumer errorConsumer) {
    this.listConsumer = listConsumer;
    this.errorConsumer = errorConsumer;
  }

  public void setResult(ArrayList ids) {
    this.ids = ids;
  }

  public void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  @Override
  public void run() {
    // An error takes precedence over any result; with a null consumer the failure is dropped
    // silently.
    if (hasError()) {
      if (errorConsumer != null) {
        errorConsumer.accept(getException());
      }
    } else if (listConsumer != null) {
      // ids and timestamp are null if they were never set.
      listConsumer.accept(ids, timestamp);
    }
  }
}
