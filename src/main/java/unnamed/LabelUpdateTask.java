/*
 * Deferred status update for the GridFS browser that shows the progress bar, status text and
 * cancel button.
 */
package unnamed;

class LabelUpdateTask implements Runnable {
    final int expectedToken;
    final String labelText;
    final boolean buttonEnabled;
    final GridFsBrowser resultsTable;

    LabelUpdateTask(GridFsBrowser parent, int expectedToken, String message, boolean cancelEnabled) {
        resultsTable = parent;
        this.expectedToken = expectedToken;
        labelText = message;
        buttonEnabled = cancelEnabled;
    }

    @Override
    public void run() {
        // Only a task created with the browser's current statusCounter changes anything, so an
        // outdated task is dropped; it also does nothing once the browser is disposed.
        if (resultsTable.isDisposed() || resultsTable.statusCounter != expectedToken)
            return;

        resultsTable.progressBar.setVisible(true);
        resultsTable.statusLabel.setText(labelText);
        resultsTable.cancelBar.setVisible(true);
        resultsTable.cancelBar.setEnabled(buttonEnabled);
        // Relayout needed because the bar and button may have just become visible.
        resultsTable.bottomContainer.layout(true);
    }
}
