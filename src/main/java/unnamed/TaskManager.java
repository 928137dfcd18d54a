package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

/**
 * Keeps the background operations of the main window and mirrors them in the operations panel
 * (OpTreePanel): creates tasks, cancels and removes them, and tells change listeners (the
 * "Operations (n in progress...)" label) about every change.
 */
public class TaskManager {

  /** Stops the job behind a task, e.g. by cancelling its context in the documents controller. */
  private final Consumer<Task> canceller;
  /**
   * Only top-level tasks; subtasks are reached through each task's children.
   */
  private final List<Task> roots = new ArrayList<>();
  private final List<Runnable> changeListeners = new ArrayList<>();
  /**
   * Null until setView; tasks created before then are added at that point.
   */
  private OpTreePanel view;

  public TaskManager(Consumer<Task> canceller) {
    this.canceller = canceller;
  }

  public void setView(OpTreePanel view) {
    this.view = view;
    // Adds the tasks created before the panel existed, with their subtasks.
    for (Task root : roots) {
      addToView(root);
    }
  }

  public void addChangeListener(Runnable listener) {
    changeListeners.add(listener);
  }

  /**
   * Creates a task started by a view; the view (client) is told about the task's progress and end
   * as well. Its messages go to onMessage and its failure to onError.
   */
  public Task createTask(ResultClient client, Function onMessage, Consumer onError, String title, int flags,
      String... details) {
    return createTask(null, client, onMessage, onError, title, flags, details);
  }

  /**
   * Creates a task under parent (a new top-level row when parent is null) and shows it in the
   * panel.
   */
  public Task createTask(Task parent, ResultClient client, Function onComplete, Consumer onError, String title,
      int flags, String... details) {
    Task task = new Task(this, parent, client, onComplete, onError, title, flags, details);
    // A subtask is reached through its parent, so it is not kept here.
    if (parent == null)
      roots.add(task);
    // Tasks may be created on worker threads; the panel is only touched on the UI thread.
    onUiThread(() -> {
      if (view != null && !view.isDisposed())
        view.addOperation(task);
      fireChanged();
    });
    return task;
  }

  /** Number of top-level tasks still pending or running. */
  public int countRunning() {
    int count = 0;
    for (Task root : roots) {
      // Subtasks are not counted.
      if (root.getState().isActive())
        count++;
    }
    return count;
  }

  /**
   * Cancels a pending or running task and all its active subtasks: each is marked cancelled and
   * the job behind it is stopped.
   */
  public void cancelTask(Task task) {
    // DONE and ERROR tasks are left alone, which also stops the recursion at finished children.
    if (task == null || !task.getState().isActive())
      return;
    task.markCancelled();
    // A copy, so changes to the child list while cancelling do not break the loop.
    for (Task child : new ArrayList<>(task.children)) {
      cancelTask(child);
    }
    // Only a task with a context has a job to stop.
    if (task.getContext() != null) {
      try {
        canceller.accept(task);
      } catch (Throwable t) {
        Logger.warn(t, "Cancelling background operation {0}", task);
      }
    }
    taskChanged(task);
  }

  /** Removes a top-level task that is not running, with its rows, from the panel. */
  public void removeTask(Task task) {
    // A RUNNING task must be cancelled first; a PENDING one can be removed.
    if (task == null || task.getState() == TaskState.RUNNING)
      return;
    roots.remove(task);
    // Every subtask is marked, not only the task itself.
    markRemoved(task);
    onUiThread(() -> {
      if (view != null && !view.isDisposed())
        view.removeOperation(task);
      fireChanged();
    });
  }

  /**
   * Called once a task and its subtasks are set up: refreshes their rows and selects the task so
   * the new operation is in sight.
   */
  public void notifyRemoved(Task task) {
    if (task == null)
      return;
    onUiThread(() -> {
      if (view != null && !view.isDisposed()) {
        refreshTree(task);
        view.selectOperation(task);
      }
      fireChanged();
    });
  }

  /**
   * A view is closing: its tasks no longer report to it, and its finished tasks that are not
   * pinned leave the panel.
   */
  public void unregister(ResultClient client) {
    // A copy, because removeTask changes roots.
    for (Task root : new ArrayList<>(roots)) {
      // detach runs first for every root, so client references are cleared even for tasks that
      // stay.
      if (detach(root, client) && !root.isPinned() && root.getState() == TaskState.DONE)
        removeTask(root);
    }
  }

  /** Stops the tasks of the tree from reporting to client; true if any of them did. */
  private boolean detach(Task task, ResultClient client) {
    boolean found = false;
    // A null client matches no task.
    if (client != null && task.client == client) {
      task.client = null;
      found = true;
    }
    for (Task child : task.children) {
      // |= and not ||, so every subtask is detached even after a match.
      found |= detach(child, client);
    }
    return found;
  }

  /** Called by a task whenever its state or texts change. */
  void taskChanged(Task task) {
    onUiThread(() -> {
      if (view != null && !view.isDisposed()) {
        // A parent's icon depends on the states of its children.
        for (Task t = task; t != null; t = t.parent) {
          view.updateOperation(t);
        }
      }
      fireChanged();
    });
  }

  private void addToView(Task task) {
    if (view == null || view.isDisposed())
      return;
    view.addOperation(task);
    for (Task child : task.children) {
      addToView(child);
    }
  }

  private void refreshTree(Task task) {
    view.updateOperation(task);
    for (Task child : task.children) {
      refreshTree(child);
    }
  }

  private void markRemoved(Task task) {
    task.markRemoved();
    for (Task child : task.children) {
      markRemoved(child);
    }
  }

  private void fireChanged() {
    // A copy lets a listener change the list while firing; one failing listener does not stop the
    // others.
    for (Runnable listener : new ArrayList<>(changeListeners)) {
      try {
        listener.run();
      } catch (Throwable t) {
        Logger.warn(t, "Background operations listener failed");
      }
    }
  }

  private static void onUiThread(Runnable runnable) {
    // On a UI thread the update runs at once; elsewhere it is queued, and dropped once the display
    // is disposed.
    if (Display.getCurrent() != null) {
      runnable.run();
      return;
    }
    Display display = Display.getDefault();
    if (!display.isDisposed())
      display.asyncExec(runnable);
  }
}
