/*
 * Applies an explain result to a result view: nothing happens if the view is disposed or no longer
 * shows the target fetch; otherwise it shows the explained document or an error dialog when the
 * job failed.
 */
package unnamed;

class ExplainApplyTask extends ErrorAwareTask {
    final ResultClient view;
    final QueryFetch target;
    final QueryResult document;
    final DefaultDispatcher owner;

    ExplainApplyTask(DefaultDispatcher owner, ResultClient view, QueryFetch target, QueryResult document) {
        this.owner = owner;
        this.view = view;
        this.target = target;
        this.document = document;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        if (!view.isActive(target)) {
            return;
        }
        if (!hasError()) {
            view.onDocumentShown(document, false);
        } else {
            view.showError("Explain Query", "Couldn't retrieve query explanation", getException());
        }
        // Called after either outcome so the view refreshes its state.
        view.onChanged();
    }
}
