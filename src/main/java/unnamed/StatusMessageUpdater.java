/*
 * Runs on the UI thread to show a status message and store it as the listener's lastStatus, which
 * onProgress then prefixes to its counts.
 */
package unnamed;

class StatusMessageUpdater implements Runnable {
    final String message;

    StatusMessageUpdater(ComparisonProgressListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        if (owner.owner.statusLabel.isDisposed()) {
            return;
        }
        owner.owner.statusLabel.setText(message);
        owner.lastStatus = message;
    }

    final ComparisonProgressListener owner;
}
