package unnamed;

/**
 * Completes a copy to the other side of a comparison on the UI thread: an error is reported,
 * otherwise the operation ends and, when asked to, the compared documents are reloaded.
 */
class FieldSyncCallback extends ErrorAwareTask {
	final DefaultDispatcher controller;
	final ResultClient view;
	final boolean refresh;
	final Field2 field;

	FieldSyncCallback(DefaultDispatcher controller, ResultClient view, boolean refresh, Field2 field) {
		this.controller = controller;
		this.view = view;
		this.refresh = refresh;
		this.field = field;
	}

	@Override
	public void run() {
		// The view may be closed by the time this runs; then nothing is reported or refreshed.
		if (view.isDisposed()) {
			return;
		}
		if (hasError()) {
			view.logError("Copy Field", getException());
			return;
		}
		// Success is reported with an empty message; the reload happens only when refresh was
		// asked for.
		view.onNotify("Copy Field", "");
		if (refresh) {
			view.refresh();
		}
	}
}
