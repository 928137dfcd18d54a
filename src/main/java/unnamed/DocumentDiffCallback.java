package unnamed;

import java.util.List;

/**
 * Completes a document synchronization on the UI thread: unregisters the task, reports an error or
 * a summary, and reloads the compared documents when asked to.
 */
class DocumentDiffCallback extends ErrorAwareTask {
	final DefaultDispatcher controller;
	final QueryFetch context;
	final ResultClient view;
	final DocumentDiffTask task;
	final List links;
	final FieldSide from;
	final List removeIds;
	final boolean refreshTarget;
	final boolean refreshSource;

	DocumentDiffCallback(DefaultDispatcher controller, QueryFetch context, ResultClient view, DocumentDiffTask task,
			List links, FieldSide from, List removeIds, boolean refreshTarget, boolean refreshSource) {
		this.controller = controller;
		this.context = context;
		this.view = view;
		this.task = task;
		this.links = links;
		this.from = from;
		this.removeIds = removeIds;
		this.refreshTarget = refreshTarget;
		this.refreshSource = refreshSource;
	}

	@Override
	public void run() {
		// Unregisters before any early return, so a disposed or switched view still releases the
		// task.
		controller.unregisterTask(context);
		// Nothing is shown when the view is gone or now shows another context.
		if (view.isDisposed() || !view.isActive(context)) {
			return;
		}
		if (hasError()) {
			view.logError("Copy Documents", getException());
			return;
		}
		// Checked after the error, so a failure is reported as a failure even when a cancel was
		// also requested.
		if (task.isCancelled()) {
			view.logError("Copy Documents", new Exception("Copy cancelled"));
			return;
		}
		// A bulk synchronization (which refreshes the source side too) shows its summary; a single
		// document copy only ends the operation.
		view.onNotify("Copy Documents", refreshSource ? task.getSummary() : "");
		// Either flag leads to the same single refresh call.
		if (refreshTarget || refreshSource) {
			view.refresh();
		}
	}
}
