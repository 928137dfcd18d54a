/*
 * Shows the result of a task-monitor query once its background work ends. Nothing happens if the
 * view is disposed or no longer shows this query's context. Otherwise a task exception is
 * reported, and a message left in slot 0 of the error holder is shown when showErrors is set. Then
 * the output is displayed, the view is refreshed, and onFinish runs last.
 */
package unnamed;

class TaskMonitorCompletion extends ErrorAwareTask {
    final ResultClient view;
    final QueryFetch context;
    final String[] errorHolder;
    final boolean showErrors;
    final QueryResult outputView;
	final Runnable onFinish;
	final DefaultDispatcher controller;

	TaskMonitorCompletion(final DefaultDispatcher controller, final ResultClient view, final QueryFetch context,
						  final String[] errorHolder, final boolean showErrors,
						  final QueryResult outputView, final Runnable onFinish) {
		this.controller = controller;
		this.view = view;
		this.context = context;
		this.errorHolder = errorHolder;
		this.showErrors = showErrors;
		this.outputView = outputView;
		this.onFinish = onFinish;
	}

	@Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        if (!view.isActive(context)) {
            return;
        }

        if (hasError()) {
            view.reportError("Task Monitor", getException());
        }

        if (errorHolder[0] != null && showErrors) {
            view.showMessageDialog("Task Monitor", errorHolder[0]);
        }

        view.onDocumentShown(outputView, true);
        view.onChanged();

        if (onFinish != null) {
            onFinish.run();
        }
    }
}
