/*
 * Forwards import progress to a monitor view, posting each event to the UI thread. Messages are
 * logged as normal entries, an exception is logged both as an error entry and as a failure, and
 * completion logs Finished and refreshes the view. Individual document nodes are ignored.
 */
package unnamed;

class ProgressListener2 implements ImportProgressListener {
    final Task monitorView;
    final DefaultDispatcher controller;

    ProgressListener2(final DefaultDispatcher controller, final Task monitorView) {
        this.controller = controller;
        this.monitorView = monitorView;
    }

    @Override
    public void onMessage(final String message) {
        monitorView.asyncExecOnUiThread(() -> monitorView.logEntry(message, 0, Severity.NORMAL));
    }

    @Override
    public void onNode(final DocumentNode node) {
    }

    @Override
    public void onError(final Exception e) {
        monitorView.asyncExecOnUiThread(() -> {
            monitorView.logEntry(e.getMessage(), 0, Severity.ERROR);
            monitorView.logError("Failed", e);
        });
    }

    @Override
    public void done() {
        monitorView.asyncExecOnUiThread(() -> {
            monitorView.logStatus("Finished", 0);
            monitorView.onChanged();
        });
    }
}
