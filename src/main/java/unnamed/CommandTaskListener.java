package unnamed;

/**
 * Reports the end of a JSON file validation run on the UI thread: the number of documents found
 * when the file is valid, the validator's error otherwise. The task is unregistered first in every
 * case.
 */
class CommandTaskListener implements RetrieverCallback {
	final DefaultDispatcher controller;
	final ResultClient view;
	final QueryFetch context;

	CommandTaskListener(final DefaultDispatcher controller, final ResultClient view, final QueryFetch context) {
		this.controller = controller;
		this.view = view;
		this.context = context;
	}

	@Override
	public void onCompleted(final QueryResult result) {
		// View work is posted to the UI thread, since this callback can run elsewhere.
		view.asyncExecOnUiThread(() -> {
			// Unregister before the isActive check, so the task is released even when its view is
			// no longer active.
			controller.unregisterTask(context);
			if (!view.isActive(context)) {
				return;
			}
			view.onNotify("Validate JSON", result.getFetchCount() + " document(s) validated, no errors found.");
		});
	}

	@Override
	public void onInterrupted(final QueryResult result) {
		view.asyncExecOnUiThread(() -> {
			controller.unregisterTask(context);
			if (!view.isActive(context)) {
				return;
			}
			// Cancellation goes through the error log with a new exception, since no throwable is
			// passed in.
			view.logError("Validate JSON", new Exception("Validation cancelled"));
		});
	}

	@Override
	public void onError(final QueryResult result, final Throwable error, final boolean isFatal) {
		view.asyncExecOnUiThread(() -> {
			controller.unregisterTask(context);
			if (!view.isActive(context)) {
				return;
			}
			view.logError("Validate JSON", error);
		});
	}
}
