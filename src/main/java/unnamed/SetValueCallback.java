/*
 * Finishes a set-value action. A multi-document change shows the number of documents updated and
 * reloads the view, and a single change adds the new value's node. An error is reported before
 * reloading, and a disposed view is left alone.
 */
package unnamed;

class SetValueCallback extends ErrorAwareTask {

    SetValueCallback(DefaultDispatcher manager, ResultClient view, boolean multi, String fieldName, Field2 value) {
        this.manager = manager;
        this.view = view;
        this.multi = multi;
        this.fieldName = fieldName;
        this.value = value;
    }

    final DefaultDispatcher manager;

    final ResultClient view;
    final boolean multi;
    final String fieldName;
    final Field2 value;

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        if (!hasError()) {
            if (multi) {
                // For example, fieldName "x" with affectedCount 1 gives "Value updated for x in 1
                // document.".
                view.showMessageDialog("Set Value", "Value updated for " + fieldName + " in "
                        + affectedCount + (affectedCount == 1 ? " document." : " documents."));
                view.onChanged();
                view.refresh();
            } else {
                view.onChanged();
                view.addItem(value.toNode());
            }
        } else {
            view.reportError("Set Value", getException());
            view.onChanged();
            view.refresh();
        }
    }
}
