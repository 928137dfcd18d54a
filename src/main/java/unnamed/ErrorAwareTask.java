package unnamed;

/**
 * Completion step of a background job: the worker stores the failure (if any) and the result of
 * the job, then the task is run, usually on the UI thread, and checks {@link #hasError()} to pick
 * its success or error path.
 */
public abstract class ErrorAwareTask implements Runnable {

  private volatile Exception exception;

  private volatile Object result;

  /** The number of documents the job changed, when its result is such a count (see DbTask). */
  protected volatile int affectedCount;

  public void setException(Throwable error) {
    // Null clears the error. Throwables that are not Exceptions (Errors) are wrapped so that
    // getException can still return an Exception.
    if (error == null || error instanceof Exception) {
      this.exception = (Exception) error;
    } else {
      this.exception = new RuntimeException(error.getMessage(), error);
    }
  }

  public Exception getException() {
    return exception;
  }

  public boolean hasError() {
    return exception != null;
  }

  public void setResult(Object result) {
    this.result = result;
    // Only Integer results set the count. Any other result leaves the previous count in place.
    if (result instanceof Integer) {
      this.affectedCount = (Integer) result;
    }
  }

  public Object getResult() {
    return result;
  }
}
