package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.pmw.tinylog.Logger;

/**
 * A background operation shown as a row of the operations panel (OpTreePanel). It is the result
 * client of the job it tracks: the job's progress, messages and end arrive through the ResultClient
 * calls, which update the row and, on the UI thread, call the completion or error callback once.
 * Tasks form a tree; a task without work of its own finishes when all its children have.
 * All state changes are expected on the UI thread (jobs post them with asyncExecOnUiThread).
 */
public class Task implements ResultClient {

  /** Style flags given to TaskManager.createTask. */
  static final int SUMMARY = 0x10000; // the status line is shown on the title row
  static final int STATUS_LABEL = 0x20000; // the status line is shown on the first detail row
  static final int SHOW_ELAPSED = 0x80000; // an extra row shows the elapsed time
  static final int CANCELLABLE = 0x100000; // the view that started it offers cancel

  final TaskManager manager;
  final Task parent;
  final List<Task> children = new ArrayList<>();
  final List<TaskLabel> labels = new ArrayList<>();
  TaskLabel defaultLabel;
  TaskLabel extraLabel;
  String title;

  private final int flags;
  /** The view that started the task, told about its end too; null once unregistered. */
  ResultClient client;
  private Function onComplete;
  private Consumer onError;
  private final List<Path> revealItems = new ArrayList<>();
  private final List<String> log = new ArrayList<>();

  private TaskState state = TaskState.PENDING;
  private QueryFetch context;
  private String statusMessage = "";
  private long progressDone;
  private long progressTotal;
  private boolean problem;
  private boolean callbacksDone;
  private boolean pinned;
  private boolean removed;
  private final long createdAt = System.currentTimeMillis();
  private long startedAt;
  private long endedAt;

  Task(TaskManager manager, Task parent, ResultClient client, Function onComplete, Consumer onError,
      String title, int flags, String... details) {
    this.manager = manager;
    this.parent = parent;
    this.client = client;
    this.onComplete = onComplete;
    this.onError = onError;
    this.title = title == null ? "" : title;
    this.flags = flags;
    if (details != null) {
      for (String detail : details) {
        labels.add(new TaskLabel(this, detail));
      }
    }
    if (isCancellable()) {
      if (labels.isEmpty())
        labels.add(new TaskLabel(this, ""));
      defaultLabel = labels.get(0);
    }
    if ((flags & SHOW_ELAPSED) != 0) {
      extraLabel = new TaskLabel(this, "");
      labels.add(extraLabel);
    }
    if (parent != null)
      parent.children.add(this);
  }

  /** Keeps the task in the panel when the view that started it is closed. */
  public Task pin() {
    pinned = true;
    return this;
  }

  boolean isPinned() {
    return pinned;
  }

  public void setTitle(String title) {
    this.title = title == null ? "" : title;
    changed();
  }

  public void setOnComplete(Function onComplete) {
    this.onComplete = onComplete;
  }

  public void setOnError(Consumer onError) {
    this.onError = onError;
  }

  /** Adds a file or folder that the task's menu offers to show in the file manager. */
  public void addRevealItem(Path path) {
    if (path != null && !revealItems.contains(path))
      revealItems.add(path);
  }

  public TaskState getState() {
    return state;
  }

  public boolean isRoot() {
    return parent == null;
  }

  public boolean isSummaryOnly() {
    return (flags & SUMMARY) != 0;
  }

  /** True when the first detail row carries the status line (views' tracked operations). */
  public boolean isCancellable() {
    return (flags & (STATUS_LABEL | CANCELLABLE)) != 0;
  }

  /** True while there is job work under this task that cancelling can stop. */
  public boolean isVisible() {
    if (!state.isActive())
      return false;
    if (context != null)
      return true;
    for (Task child : children) {
      if (child.isVisible())
        return true;
    }
    return false;
  }

  public boolean hasProblemInTree() {
    if (problem || state == TaskState.ERROR)
      return true;
    for (Task child : children) {
      if (child.hasProblemInTree())
        return true;
    }
    return false;
  }

  public boolean hasFailedDescendant() {
    for (Task child : children) {
      if (child.state == TaskState.ERROR || child.hasFailedDescendant())
        return true;
    }
    return false;
  }

  /** Status text: the last message, with the progress while the task runs. */
  public String getStatusLine() {
    // Multi-line messages (title, blank line, detail) are shown on one row.
    String line = statusMessage == null ? "" : statusMessage.trim().replaceAll("\\s*\\n+\\s*", ": ");
    if (state.isActive() && progressTotal > 0) {
      long percent = Math.min(100, Math.round(100d * progressDone / progressTotal));
      String progress = TextUtils.formatNumber(progressDone) + " of " + TextUtils.formatNumber(progressTotal)
          + " (" + percent + "%)";
      line = line.isEmpty() ? progress : line + " - " + progress;
    } else if (state == TaskState.PENDING && line.isEmpty()) {
      line = "Waiting...";
    }
    return line;
  }

  public String getElapsedText() {
    long start = startedAt != 0 ? startedAt : createdAt;
    long end = endedAt != 0 ? endedAt : System.currentTimeMillis();
    long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(0, end - start));
    return String.format("Elapsed: %02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
  }

  /** The log entries of the task, oldest first. */
  List<String> getLog() {
    return log;
  }

  /** Adds the task's own menu entries: showing exported files in the file manager. */
  public void populateMenu(Menu menu) {
    if (revealItems.isEmpty())
      return;
    new MenuItem(menu, SWT.SEPARATOR);
    for (Path path : revealItems) {
      ActionMenuItem mi = new ActionMenuItem(menu, SWT.PUSH);
      mi.setText(revealItems.size() == 1 ? "Show in &Folder" : "Show " + path.getFileName() + " in Folder");
      mi.addListener(SWT.Selection, e -> {
        Path folder = path.toFile().isDirectory() ? path : path.toAbsolutePath().getParent();
        if (folder == null || !Program.launch(folder.toString()))
          Logger.warn("Could not open folder {0}", folder);
      });
    }
  }

  // ------------------------------------------------------------------ state changes

  private void markRunning() {
    if (state == TaskState.PENDING) {
      state = TaskState.RUNNING;
      startedAt = System.currentTimeMillis();
      if (parent != null)
        parent.markRunning();
    }
  }

  /** Ends the task with the given state and calls the matching callback once. */
  void finish(TaskState end, String message, Throwable error) {
    if (message != null)
      statusMessage = message;
    if (state.isActive()) {
      state = end;
      endedAt = System.currentTimeMillis();
    }
    if (!callbacksDone) {
      callbacksDone = true;
      try {
        if (error != null) {
          if (onError != null)
            onError.accept(error);
        } else if (onComplete != null) {
          onComplete.apply(statusMessage);
        }
      } catch (Throwable t) {
        Logger.warn(t, "Background operation callback failed");
      }
    }
    changed();
    if (parent != null)
      parent.childFinished();
  }

  /**
   * A task without a job of its own finishes once all its children have finished. A context that
   * one of the children shares is not a job of its own.
   */
  private void childFinished() {
    if (!state.isActive())
      return;
    boolean ownJob = context != null;
    for (Task child : children) {
      if (child.state.isActive())
        return;
      if (child.context == context)
        ownJob = false;
    }
    if (ownJob)
      return;
    finish(hasFailedDescendant() ? TaskState.ERROR : TaskState.DONE, null, null);
  }

  /** Marks the task and its active children as cancelled; the manager stops their jobs. */
  void markCancelled() {
    if (state.isActive()) {
      state = TaskState.ERROR;
      statusMessage = "Cancelled";
      endedAt = System.currentTimeMillis();
      problem = true;
    }
  }

  void markRemoved() {
    removed = true;
  }

  private void changed() {
    if (manager != null)
      manager.taskChanged(this);
  }

  private boolean hasClient() {
    return client != null && !client.isDisposed();
  }

  // ------------------------------------------------------------------ ResultClient

  @Override
  public void asyncExecOnUiThread(Runnable operation) {
    Display display = Display.getDefault();
    if (display.isDisposed())
      return;
    display.asyncExec(operation);
  }

  @Override
  public boolean isDisposed() {
    return removed;
  }

  @Override
  public void onStart(Field2 key) {
    markRunning();
    changed();
  }

  @Override
  public void onPageLoaded(Field2 key, ChangeKind changeKind) {
    changed();
  }

  @Override
  public void cancelRequest(Field2 key) {
    if (manager != null)
      manager.cancelTask(this);
  }

  @Override
  public void onFailure(Field2 key, Object context, Throwable error) {
    logError("Failed", error);
  }

  @Override
  public void onFailureMessage(Field2 key, String message, Throwable error) {
    logError(message, error);
  }

  /** The job has ended: the task is done unless it failed or was cancelled before. */
  @Override
  public void onChanged() {
    finish(TaskState.DONE, null, null);
    if (hasClient())
      client.onChanged();
  }

  @Override
  public void onNotify(String message, String detail) {
    finish(TaskState.DONE, detail == null || detail.isEmpty() ? "Finished" : detail, null);
    if (hasClient())
      client.onNotify(message, detail);
  }

  @Override
  public void logError(String message, Throwable error) {
    String text = ErrorDetails.describe(message == null ? "" : message, error);
    log.add(text);
    problem = true;
    Logger.debug(error, "Background operation ''{0}'': {1}", title, text);
    finish(TaskState.ERROR, text, error != null ? error : new Exception(text));
    if (hasClient())
      client.logError(message, error);
  }

  @Override
  public QueryFetch getContext() {
    return context;
  }

  @Override
  public void setContext(QueryFetch key) {
    this.context = key;
    if (key != null)
      markRunning();
    changed();
  }

  @Override
  public boolean isActive(QueryFetch context) {
    return !removed && context != null && context == this.context;
  }

  @Override
  public void addItem(DocumentNode item) {
  }

  @Override
  public void refresh() {
    changed();
  }

  @Override
  public void updateProgress(long current, long total) {
    markRunning();
    progressDone = current;
    progressTotal = total;
    changed();
    if (hasClient())
      client.updateProgress(current, total);
  }

  @Override
  public void logStatus(String message, int level) {
    markRunning();
    statusMessage = message == null ? "" : message;
    changed();
  }

  @Override
  public void logEntry(String message, int level, Severity severity) {
    if (message == null)
      return;
    if (severity != Severity.NOLOG)
      log.add(message);
    if (severity == Severity.WARNING || severity == Severity.ERROR)
      problem = true;
    statusMessage = message;
    changed();
  }

  @Override
  public void swapItems(DocumentNode a, DocumentNode b) {
  }

  @Override
  public void removeItem(DocumentNode item) {
  }

  @Override
  public DocumentList getCurrentResult() {
    return null;
  }

  @Override
  public MappingView getDocumentModel() {
    return null;
  }

  @Override
  public void showError(String title, String message, Throwable error) {
    logError(message != null ? message : title, error);
  }

  @Override
  public void showMessageDialog(String title, String message) {
    logEntry(message, 0, Severity.NORMAL);
    if (hasClient())
      client.showMessageDialog(title, message);
  }

  @Override
  public String toString() {
    return "Task[" + title + ", " + state + "]";
  }
}
