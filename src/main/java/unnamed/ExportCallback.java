/*
 * Reports the outcome of a document export or copy back to the view, moving each callback onto the
 * UI thread first. The three terminal callbacks unregister the task with the dispatcher before
 * checking whether the view still shows this context, so the task is released even after the view
 * has moved on. Progress updates don't unregister it.
 */
package unnamed;

import com.google.common.base.Strings;

class ExportCallback implements RetrieverCallback {
    final ResultClient view;
    final QueryFetch context;
    final boolean showSummary;
    final boolean isCopy;
    final DefaultDispatcher controller;

    ExportCallback(final DefaultDispatcher controller, final ResultClient view, final QueryFetch context,
    			   final boolean showSummary, final boolean isCopy) {
        this.controller = controller;
        this.view = view;
        this.context = context;
        this.showSummary = showSummary;
        this.isCopy = isCopy;
    }

    @Override
    public void onCompleted(final QueryResult result) {
        view.asyncExecOnUiThread(() -> {
            controller.unregisterTask(context);
            if (!view.isActive(context)) {
                return;
            }

            String message = "";
            if (showSummary) {
                final String status = result.getStatus();
                if (!Strings.isNullOrEmpty(status)) {
                    view.showMessageDialog("CSV Export", status);
                }

                // The subtraction runs before the string join, so 10 fetched and 2 updated gives
                // "8 document(s) exported, 2 skipped.", and 0 updated ends at the period. Without
                // showSummary the notification carries an empty message.
                message = result.getFetchCount() - result.getUpdateCount() + " document(s) " +
                        (isCopy ? "copied" : "exported") +
                        (result.getUpdateCount() == 0 ? "." : ", " + result.getUpdateCount() + " skipped.");
            }

            view.onNotify((isCopy ? "Copy" : "Export") + " Documents", message);
        });
    }

    @Override
    public void onInterrupted(final QueryResult result) {
        view.asyncExecOnUiThread(() -> {
            controller.unregisterTask(context);
            if (!view.isActive(context)) {
                return;
            }

            // A cancellation is logged as an error, using a new exception whose message reads
            // Export cancelled or Copy cancelled.
            view.logError((isCopy ? "Copy" : "Export") + " Documents",
                    new Exception((isCopy ? "Copy" : "Export") +
                                                  " cancelled"));
        });
    }

    @Override
    public void onError(final QueryResult result, final Throwable error,
    					final boolean isFatal) {
        view.asyncExecOnUiThread(() -> {
            controller.unregisterTask(context);
            if (!view.isActive(context)) {
                return;
            }

            view.logError((isCopy ? "Copy" : "Export") + " Documents", error);
        });
    }

    @Override
    public void onProgress(final String status, final int progress) {
        view.asyncExecOnUiThread(() -> {
            if (!view.isActive(context)) {
                return;
            }

            view.updateProgress(0L, -1L);
            view.logStatus(status, progress);
        });
    }
}
