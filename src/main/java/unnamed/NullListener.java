package unnamed;

import org.pmw.tinylog.Logger;

/**
 * Progress listener for work that nobody watches: reports go to the debug log only.
 */
public class NullListener implements ProgressListener {

  @Override
  public String getTaskName() {
    // Empty, as there is no task to show.
    return "";
  }

  @Override
  public void report(String message, boolean isFailure, Throwable exception, boolean done) {
    // Failures go to the debug log too; isFailure and done are ignored.
    Logger.debug(exception, "{0}", message);
  }

  @Override
  public void updateMessage(String message) {
    Logger.debug("{0}", message);
  }

  @Override
  public void done() {
  }
}
