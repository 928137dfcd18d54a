package unnamed;

import com.google.common.base.Strings;

/**
 * Reports the end of a document import (JSON, clipboard, CSV or another collection) on the UI
 * thread. Every terminal callback unregisters the task first, so cleanup happens even when the
 * view has since moved on.
 */
class DocumentImportCallback implements RetrieverCallback {
	final DefaultDispatcher controller;
	final ResultClient view;
	final QueryFetch context;
	final boolean showSummary;

	DocumentImportCallback(final DefaultDispatcher controller, final ResultClient view, final QueryFetch context,
			final boolean showSummary) {
		this.controller = controller;
		this.view = view;
		this.context = context;
		this.showSummary = showSummary;
	}

	@Override
	public void onCompleted(final QueryResult result) {
		// The callbacks arrive on the worker thread; all view access is posted to the UI thread.
		view.asyncExecOnUiThread(() -> {
			controller.unregisterTask(context);
			if (!view.isActive(context)) {
				return;
			}
			String message = "";
			// For example, a fetch count of 10 and an update count of 2 give "8 document(s)
			// imported, 2 skipped."
			if (showSummary) {
				final String status = result.getStatus();
				if (!Strings.isNullOrEmpty(status)) {
					view.showMessageDialog("Import Documents", status);
				}
				// The update count holds the documents that were skipped, as for exports.
				message = result.getFetchCount() - result.getUpdateCount() + " document(s) imported"
						+ (result.getUpdateCount() == 0 ? "." : ", " + result.getUpdateCount() + " skipped.");
			}
			// Called even without a summary, with an empty message, so the view still ends the
			// operation.
			view.onNotify("Import Documents", message);
		});
	}

	@Override
	public void onInterrupted(final QueryResult result) {
		view.asyncExecOnUiThread(() -> {
			controller.unregisterTask(context);
			if (!view.isActive(context)) {
				return;
			}
			view.logError("Import Documents", new Exception("Import cancelled"));
		});
	}

	@Override
	public void onError(final QueryResult result, final Throwable error, final boolean isFatal) {
		view.asyncExecOnUiThread(() -> {
			controller.unregisterTask(context);
			if (!view.isActive(context)) {
				return;
			}
			view.logError("Import Documents", error);
		});
	}

	@Override
	public void onProgress(final String status, final int progress) {
		view.asyncExecOnUiThread(() -> {
			if (!view.isActive(context)) {
				return;
			}
			// The progress bar gets fixed values; the reported status and progress go only to the
			// status line.
			view.updateProgress(0L, -1L);
			view.logStatus(status, progress);
		});
	}
}
