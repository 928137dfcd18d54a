/*
 * Reports the outcome of adding a field across documents. On success it shows a message built from
 * the inherited affectedCount and reloads the view; otherwise it reports the error. The view is
 * flagged changed first and skipped once disposed.
 */
package unnamed;

class AddFieldToDocumentsCallback extends ErrorAwareTask {

    AddFieldToDocumentsCallback(DefaultDispatcher manager, ResultClient view, String fieldName) {
        this.manager = manager;
        this.view = view;
        this.fieldName = fieldName;
    }

    final DefaultDispatcher manager;

    final ResultClient view;
    final String fieldName;

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        view.onChanged();
        if (!hasError()) {
            // With affectedCount 1 the text ends "1 document.", and with 3 it ends "3 documents.".
            view.showMessageDialog("Add Field", "'" + fieldName + "' added to "
                    + affectedCount + (affectedCount == 1 ? " document." : " documents."));
            view.refresh();
        } else {
            view.reportError("Add Field", getException());
        }
    }
}
