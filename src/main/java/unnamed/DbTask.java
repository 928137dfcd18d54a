package unnamed;

/**
 * Base of the database jobs run off the UI thread (see CommandRunner): run() first calls the
 * checkWritable() hook, which a subclass may use to refuse the job, then execute(), which does the
 * work. A write job keeps the number of documents it changed in affectedCount, which getResult()
 * hands to the completion callback; a job that counts nothing has no result (null).
 */
public abstract class DbTask implements Runnable {

  /**
   * Volatile so a count written by the worker thread is seen where getResult reads it.
   */
  protected volatile Integer affectedCount;

  /**
   * Throws when the job must not run; by default every job may run.
   */
  protected void checkWritable() {
  }

  public abstract void execute();

  @Override
  public void run() {
    // Runs first, so a refusal throws before any work is done.
    checkWritable();
    execute();
  }

  /**
   * Priority of the thread that runs this job.
   */
  public int getPriority() {
    return Thread.NORM_PRIORITY;
  }

  public Object getResult() {
    // Boxed so that null, meaning not counted, differs from zero changes.
    return affectedCount;
  }
}
