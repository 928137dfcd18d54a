/*
 * Finishes a field rename after the background task ends, unless the view is disposed. On failure
 * the error is reported, the old name restored and the node's request cancelled; on success a
 * mapping view selects the field. Either way the view refreshes.
 */
package unnamed;

class RenameCompletion extends ErrorAwareTask {
	final ResultClient view;
	final Field2 node;
	final String originalName;
	final DefaultDispatcher controller;

	RenameCompletion(final DefaultDispatcher controller, final ResultClient view, final Field2 node,
					 final String originalName) {
		this.controller = controller;
		this.view = view;
		this.node = node;
		this.originalName = originalName;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}

		if (hasError()) {
			view.reportError("Rename failed", getException());
			node.setName(originalName);
			view.cancelRequest(node);
		} else {
			if (view instanceof MappingView) {
				((MappingView) view).selectField(node);
			}
		}

		view.onChanged();
	}
}
