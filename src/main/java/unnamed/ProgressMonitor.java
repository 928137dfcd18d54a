package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

/**
 * Progress dialog of a connection attempt (connect, test, replica set discovery). It receives the
 * steps of the attempt from a worker thread and shows them; it opens itself on the first report if
 * nobody opened it. On success it closes with OK, unless it was made to stay open to show the
 * result (test connection). On failure it shows the error and waits for the user to close it.
 * Cancel runs the cancel callbacks.
 */
public class ProgressMonitor extends BaseDialog implements ProgressListener {

  private final boolean keepOpenWhenDone;
  private String message = "";
  private final List<String> lines = new ArrayList<>();
  private boolean cancellable = true;
  private volatile boolean cancelled = false;
  private volatile boolean finished = false;
  private volatile boolean failed = false;
  private final List<CancelCallback> cancelListeners = new CopyOnWriteArrayList<>();
  private final List<Runnable> closeListeners = new CopyOnWriteArrayList<>();
  private ConnectDoneCallback doneCallback;
  private boolean closeNotified = false;

  private Label messageLabel;
  private ProgressBar progressBar;
  private Text logText;

  public ProgressMonitor(Shell parent) {
    this(parent, false);
  }

  /**
   * @param keepOpenWhenDone when true a successful end is shown and the dialog waits to be closed
   */
  public ProgressMonitor(Shell parent, boolean keepOpenWhenDone) {
    super(parent);
    this.keepOpenWhenDone = keepOpenWhenDone;
    setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL | SWT.RESIZE);
    setTitle("Connecting");
  }

  // ---- set-up

  /** Shows the name of the connection that is being opened. */
  public void setConfig(ConnectionInfo config) {
    setMessage(config == null ? "" : config.getName());
  }

  public void setConnection(Object connection) {
    if (connection instanceof ConfigProvider) {
      setMessage(((ConfigProvider) connection).getName());
    } else {
      setMessage(connection == null ? "" : connection.toString());
    }
  }

  public void setMessage(String message) {
    this.message = message == null ? "" : message;
    if (messageLabel != null && !messageLabel.isDisposed()) {
      messageLabel.setText(this.message);
    }
  }

  public void setTitleAndMessage(String title, String message) {
    setTitle(title);
    setMessage(message);
  }

  /** Sets title and message and opens the dialog without blocking. */
  public void start(String title, String message) {
    setTitleAndMessage(title, message);
    setBlockOnOpen(false);
    open();
  }

  public void setCancellable(boolean cancellable) {
    this.cancellable = cancellable;
    Button cancel = getButton(IDialogConstants.CANCEL_ID);
    if (cancel != null && !cancel.isDisposed() && !finished) {
      cancel.setEnabled(cancellable);
    }
  }

  /** Replaces the cancel actions with the given one. */
  public void setCancelCallback(CancelCallback callback) {
    cancelListeners.clear();
    addCancelListener(callback);
  }

  public void addCancelListener(CancelCallback callback) {
    if (callback != null) {
      cancelListeners.add(callback);
    }
  }

  /** Runs once the attempt has finished, on the UI thread. */
  public void setDoneCallback(ConnectDoneCallback callback) {
    this.doneCallback = callback;
  }

  /** Runs when the dialog closes, whatever the reason. */
  public void addCloseListener(Runnable listener) {
    if (listener != null) {
      closeListeners.add(listener);
    }
  }

  // ---- dialog

  @Override
  public int open() {
    // The attempt may have ended before anybody opened the dialog.
    if (finished && !failed && !keepOpenWhenDone) {
      setReturnCode(OK);
      return OK;
    }
    return super.open();
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = (Composite) super.createDialogArea(parent);
    area.setLayout(new GridLayout(1, false));

    messageLabel = new Label(area, SWT.NONE);
    messageLabel.setText(message);
    messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    progressBar = new ProgressBar(area, finished ? SWT.HORIZONTAL : SWT.HORIZONTAL | SWT.INDETERMINATE);
    progressBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    logText = new Text(area, SWT.MULTI | SWT.READ_ONLY | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    gd.widthHint = 420;
    gd.heightHint = 140;
    logText.setLayoutData(gd);
    refreshLog();
    return area;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    Button cancel = createButton(parent, IDialogConstants.CANCEL_ID, finished ? "Close" : "Cancel", true);
    cancel.setEnabled(finished || cancellable);
  }

  @Override
  protected void cancelPressed() {
    if (!finished) {
      cancelled = true;
      lines.add("Cancelled");
      for (CancelCallback callback : cancelListeners) {
        try {
          callback.cancel();
        } catch (Exception e) {
          Logger.warn(e, "Cancel callback failed");
        }
      }
    }
    super.cancelPressed();
  }

  @Override
  protected void handleShellCloseEvent() {
    if (!finished && cancellable) {
      cancelPressed();
    } else {
      super.handleShellCloseEvent();
    }
  }

  @Override
  public boolean close() {
    boolean closed = super.close();
    if (closed && !closeNotified) {
      closeNotified = true;
      closeListeners.forEach(Runnable::run);
    }
    return closed;
  }

  private void refreshLog() {
    if (logText != null && !logText.isDisposed()) {
      logText.setText(String.join("\n", lines));
      logText.setSelection(logText.getCharCount());
    }
  }

  private void onUiThread(Runnable r) {
    Display display = Display.getDefault();
    if (display.getThread() == Thread.currentThread()) {
      r.run();
    } else if (!display.isDisposed()) {
      display.asyncExec(r);
    }
  }

  // ---- ProgressListener

  @Override
  public String getTaskName() {
    return message;
  }

  @Override
  public boolean isCancelled() {
    return cancelled;
  }

  @Override
  public void report(String text, boolean isFailure, Throwable exception, boolean done) {
    onUiThread(() -> {
      if (text != null && !text.isEmpty()) {
        lines.add(isFailure ? "Error: " + text : text);
      }
      if (exception != null && isFailure && (text == null || !text.equals(exception.getMessage()))) {
        lines.add(String.valueOf(exception.getMessage()));
      }
      if (isFailure) {
        failed = true;
      }
      if (done) {
        finish();
      } else {
        showIfClosed();
        refreshLog();
      }
    });
  }

  @Override
  public void updateMessage(String text) {
    onUiThread(() -> {
      if (lines.isEmpty()) {
        lines.add(text);
      } else {
        lines.set(lines.size() - 1, lines.get(lines.size() - 1) + " ... " + text);
      }
      refreshLog();
    });
  }

  @Override
  public void done() {
    onUiThread(this::finish);
  }

  private void showIfClosed() {
    if (getShell() == null && !finished && !cancelled) {
      setBlockOnOpen(false);
      open();
    }
  }

  /** Ends the attempt on the UI thread. */
  private void finish() {
    if (finished) {
      return;
    }
    finished = true;
    if (doneCallback != null) {
      doneCallback.done();
    }
    if (cancelled) {
      return;
    }
    if (!failed && !keepOpenWhenDone) {
      if (getShell() != null && !getShell().isDisposed()) {
        setReturnCode(OK);
        close();
      }
      return;
    }
    // Show the outcome and let the user close the dialog.
    if (getShell() == null) {
      setBlockOnOpen(false);
      super.open();
    }
    if (progressBar != null && !progressBar.isDisposed()) {
      progressBar.dispose();
    }
    refreshLog();
    messageLabel.setText(failed ? "Failed: " + message : "Success: " + message);
    Button button = getButton(IDialogConstants.CANCEL_ID);
    if (button != null && !button.isDisposed()) {
      button.setText("Close");
      button.setEnabled(true);
    }
    getShell().layout(true, true);
  }
}
