/*
 * Runs after the index-properties task: unless the view is disposed, a task error is reported and
 * the view refreshed; on success it does nothing.
 */
package unnamed;

class IndexPropertiesCompletion extends ErrorAwareTask {
	final ResultClient view;
	final DefaultDispatcher controller;

	IndexPropertiesCompletion(final DefaultDispatcher controller, final ResultClient view) {
		this.controller = controller;
		this.view = view;
	}

	@Override
	public void run() {
		if (view.isDisposed()) {
			return;
		}

		if (hasError()) {
			view.reportError("Index Properties", getException());
			view.onChanged();
		}
	}
}
