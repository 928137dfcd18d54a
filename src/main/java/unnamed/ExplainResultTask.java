/*
 * Delivers an explain result on completion: it unregisters the target from the dispatcher, then
 * discards the result with a debug log when the view is disposed or shows a different fetch, and
 * otherwise shows the document or an error.
 */
package unnamed;

import org.pmw.tinylog.Logger;

class ExplainResultTask extends ErrorAwareTask {
    final QueryFetch target;
    final ResultClient view;
    final QueryResult document;
    final DefaultDispatcher owner;

    ExplainResultTask(DefaultDispatcher owner, QueryFetch target, ResultClient view, QueryResult document) {
        this.owner = owner;
        this.target = target;
        this.view = view;
        this.document = document;
    }

    @Override
    public void run() {
        // Done before any discard check, so the target is unregistered even when the result is
        // thrown away.
        owner.unregisterTask(target);
        if (view.isDisposed()) {
            Logger.debug("explain tab disposed -> discard explain result");
        } else if (!view.isActive(target)) {
            Logger.debug("discard outdated explain result");
        } else {
            if (!hasError()) {
                view.onDocumentShown(document, false);
            } else {
                view.showError("Explain Query", "Couldn't retrieve query explanation", getException());
            }
            // Runs after success or error alike so the view updates its state.
            view.onChanged();
        }
    }
}
