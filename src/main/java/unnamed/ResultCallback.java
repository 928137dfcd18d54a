package unnamed;

import java.util.function.Consumer;

/**
 * Completion step for a task that delivers one value: the task hands the value over with
 * setResult (or accept) while it runs, and run() then passes it to the result consumer, or the
 * stored failure to the error consumer.
 */
class ResultCallback extends ErrorAwareTask implements Consumer<Object> {

  final Consumer resultConsumer;

  final Consumer errorConsumer;

  ResultCallback(Consumer resultConsumer, Consumer errorConsumer) {
    this.resultConsumer = resultConsumer;
    this.errorConsumer = errorConsumer;
  }

  /**
   * The runner calls this again with the task's own result once the task ends; a task that only
   * delivers through this callback has none (null), which must not erase the value it delivered.
   */
  @Override
  public void setResult(Object result) {
    if (result != null) {
      super.setResult(result);
    }
  }

  @Override
  public void accept(Object value) {
    // Lets the task receive this object as a Consumer and deliver its value through it.
    setResult(value);
  }

  @Override
  public void run() {
    // An error takes precedence even when a value was delivered before it.
    if (hasError()) {
      // Either consumer may be null; the matching outcome is then dropped.
      if (errorConsumer != null) {
        errorConsumer.accept(getException());
      }
    } else if (resultConsumer != null) {
      resultConsumer.accept(getResult());
    }
  }
}
