package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import org.pmw.tinylog.Logger;

/**
 * Runs an external tool (mongodump, mongorestore) built by a ShellCommandBuilder on a worker
 * thread and hands each line of its output to processLine. Progress goes to the tasks of the
 * operations panel: the root task and one task per namespace, looked up by keyOf(db, collection).
 * When the tool exits, the root task and any namespace task still open are finished, or failed
 * when the tool exited with an error.
 */
public abstract class ToolTask implements Runnable, Cancellable {

  private final ShellCommandBuilder builder;
  protected final Task rootTask;
  /** Namespace tasks by key (keyOf / keyOfSingle). */
  protected final Map<String, Task> tasks;

  /** Namespaces finished so far and expected in all, for the progress monitor. */
  protected final AtomicLong processedCount = new AtomicLong();
  protected final AtomicLong totalCount = new AtomicLong();

  /**
   * Volatile because cancel() runs on another thread than run().
   */
  private volatile ToolProcess process;
  private volatile boolean started;
  private volatile boolean finished;
  private volatile boolean cancelled;
  private volatile boolean failed;
  private volatile String lastLine;
  /**
   * Never null, so the finally block runs it without a check.
   */
  private Runnable onFinished = () -> {};

  protected ToolTask(ShellCommandBuilder builder, Task rootTask, Map tasks) {
    this.builder = builder;
    this.rootTask = rootTask;
    this.tasks = tasks;
  }

  /** Key of the task for one collection. */
  public static String keyOf(String db, String collection) {
    // keyOf("shop", "orders") gives "shop.orders".
    return db + "." + collection;
  }

  /** Key of the task for the users and roles of one database. */
  public static String keyOfSingle(String db) {
    return keyOf(db, "$usersAndRoles");
  }

  /** Runs after the tool has ended, whether it succeeded, failed or was cancelled. */
  public void setOnFinished(Runnable onFinished) {
    this.onFinished = onFinished != null ? onFinished : () -> {};
  }

  /** Handles one line of the tool's output (stdout and stderr merged). */
  protected abstract void processLine(String line);

  @Override
  public void run() {
    started = true;
    int exitCode = -1;
    try {
      process = builder.build();
      // cancel() may arrive before process is set; this destroys a process cancel could not reach.
      if (cancelled) {
        process.destroy();
      }
      try (BufferedReader reader =
          new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
        String line;
        while ((line = reader.readLine()) != null) {
          // The last non-blank line goes into the exit-code error message.
          if (!line.trim().isEmpty())
            lastLine = line.trim();
          processLine(line);
        }
      } catch (IOException e) {
        // The stream closes when the process is destroyed on cancel.
        if (!cancelled)
          throw e;
      }
      exitCode = waitForExit();
      // Cancelling wins over the exit code.
      if (cancelled) {
        asyncExecOnUiThread(() -> rootTask.logError("Cancelled", new Exception("Cancelled by user")));
      } else if (exitCode != 0) {
        String message = "Tool exited with code " + exitCode + (lastLine != null ? ": " + lastLine : "");
        Exception error = new Exception(message);
        asyncExecOnUiThread(() -> {
          // Only namespace tasks still active are failed; finished ones keep their state.
          forEachTask(task -> {
            if (task.getState().isActive())
              task.logError("Failed", error);
          });
          rootTask.logError("Failed", error);
        });
      } else {
        asyncExecOnUiThread(() -> {
          forEachTask(task -> {
            if (task.getState().isActive())
              task.onChanged();
          });
          // A failure reported through reportError keeps the root from showing "Finished" even
          // with exit code 0.
          if (!failed)
            rootTask.onNotify("Finished", "Finished");
          else
            rootTask.onChanged();
        });
      }
    } catch (Throwable t) {
      Logger.warn(t, "Running {0}", builder);
      asyncExecOnUiThread(() -> rootTask.logError("Failed", t));
    } finally {
      // Also set after an exception, and isCancelled then returns true.
      finished = true;
      try {
        onFinished.run();
      } catch (Throwable t) {
        Logger.warn(t, "Tool finish hook failed");
      }
    }
  }

  private int waitForExit() throws InterruptedException {
    return process.waitFor();
  }

  private void forEachTask(Consumer<Task> action) {
    // Copies the values so the loop does not depend on the map staying unchanged.
    for (Task task : new ArrayList<>(tasks.values())) {
      if (task != null)
        action.accept(task);
    }
  }

  /** Applies the update to the task of the key on the UI thread; unknown keys are only logged. */
  protected void applyToTask(String key, Consumer<Task> update) {
    Task task = tasks.get(key);
    if (task == null) {
      // Lines for namespaces with no task are only logged at debug level.
      Logger.debug("No background operation for {0}", key);
      return;
    }
    asyncExecOnUiThread(() -> update.accept(task));
  }

  protected void asyncExecOnUiThread(Runnable runnable) {
    rootTask.asyncExecOnUiThread(runnable);
  }

  /** A message of the tool that concerns no single namespace goes to the root task. */
  protected void logMessage(String message, Severity severity) {
    asyncExecOnUiThread(() -> rootTask.logEntry(message, 0, severity));
  }

  /** The tool reported that it failed. */
  protected void reportError(String title, String message) {
    failed = true;
    Exception error = new Exception(message);
    asyncExecOnUiThread(() -> rootTask.logError(title, error));
  }

  @Override
  public void cancel() {
    cancelled = true;
    // Read once, so the check and destroy use the same process.
    ToolProcess p = process;
    if (p != null && p.isAlive())
      p.destroy();
  }

  @Override
  public boolean hasStarted() {
    return started;
  }

  @Override
  public boolean isFinished() {
    return finished;
  }

  @Override
  public boolean isCancelled() {
    // True after the run has ended, too.
    return cancelled || finished;
  }

  @Override
  public long getTotalCount() {
    return totalCount.get();
  }

  @Override
  public long getProcessedCount() {
    return processedCount.get();
  }
}
