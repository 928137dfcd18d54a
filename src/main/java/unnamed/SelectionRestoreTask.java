/*
 * Deferred progress-bar update that copies the browser's progressValue into the bar.
 */
package unnamed;

class SelectionRestoreTask implements Runnable {
    final int expectedToken;
    final GridFsBrowser resultsTable;

    SelectionRestoreTask(GridFsBrowser resultsTable, int expectedToken) {
        super();
        this.resultsTable = resultsTable;
        this.expectedToken = expectedToken;
    }

    @Override
    public void run() {
        if (resultsTable.isDisposed())
            return;

        // Skipped when the token is outdated or no progress has been recorded, so zero or negative
        // values never reach the bar.
        if (resultsTable.statusCounter != expectedToken || resultsTable.progressValue <= 0)
            return;

        resultsTable.progressBar.setSelection(resultsTable.progressValue);
    }
}
