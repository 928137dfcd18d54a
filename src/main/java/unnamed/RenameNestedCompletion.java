package unnamed;

/**
 * Completes the rename of a field that lies inside an array element (renamed by reading, unsetting
 * and setting the value). A failure is reported and the pending edit of the field is cancelled; on
 * success the renamed field is selected when the view supports it.
 */
class RenameNestedCompletion extends ErrorAwareTask {
	final ResultClient view;
	final Field2 node;
	final DefaultDispatcher controller;

	RenameNestedCompletion(final DefaultDispatcher controller, final ResultClient view, final Field2 node) {
		this.controller = controller;
		this.view = view;
		this.node = node;
	}

	@Override
	public void run() {
		// The view may have been closed while the rename ran; then nothing is touched.
		if (view.isDisposed()) {
			return;
		}

		if (hasError()) {
			view.reportError("Rename failed", getException());
			view.cancelRequest(node);
		} else if (view instanceof MappingView) {
			((MappingView) view).selectField(node);
		}

		// Runs after a failure as well as after success, so the view always shows the current
		// state.
		view.onChanged();
	}
}
