/*
 * Applies the result of adding one field on the UI side. With no inherited error, the field joins
 * its parent node and the view is told a key was added; otherwise the error is shown. A disposed
 * view is left untouched.
 */
package unnamed;

class AddFieldCallback extends ErrorAwareTask {

    AddFieldCallback(DefaultDispatcher manager, ResultClient view, ObjectNode parentNode, Field2 field) {
        this.manager = manager;
        this.view = view;
        this.parentNode = parentNode;
        this.field = field;
    }

    final DefaultDispatcher manager;

    final ResultClient view;
    final ObjectNode parentNode;
    final Field2 field;

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        if (!hasError()) {
            parentNode.addField(field);
            view.onPageLoaded(parentNode, ChangeKind.KEY_ADDED);
        } else {
            view.reportError("Add Field", getException());
        }
        view.onChanged();
    }
}
