package unnamed;

import org.eclipse.swt.widgets.Display;

/**
 * Shows a status message with the progress bar after a short delay, so quick operations do not
 * flicker; it gives up when interrupted or when a newer message replaced it (sequence number).
 */
class DelayedUpdate implements Runnable {
  /**
   * Operations shorter than this never show the progress bar.
   */
  private static final long DELAY_MILLIS = 300;

  final SyncViewContainer owner;
  final boolean interruptible;
  final Display display;
  final int seq;
  final String message;

  DelayedUpdate(SyncViewContainer owner, boolean interruptible, Display display, int seq, String message) {
    this.owner = owner;
    this.interruptible = interruptible;
    this.display = display;
    this.seq = seq;
    this.message = message;
  }

  @Override
  public void run() {
    try {
      Thread.sleep(DELAY_MILLIS);
    } catch (InterruptedException e) {
      // An interrupt during the wait cancels the update.
      return;
    }
    // asyncExec on a disposed display throws.
    if (display.isDisposed()) {
      return;
    }
    display.asyncExec(() -> {
      // A newer status changes statusSeq; a stale update must not overwrite it.
      if (owner.isDisposed() || seq != owner.statusSeq) {
        return;
      }
      owner.statusLabel.setText(message);
      owner.progressBar.setVisible(true);
      // The cancel button shows only for interruptible operations.
      owner.cancelToolBar.setVisible(interruptible);
      owner.progressComposite.layout(true);
    });
  }
}
