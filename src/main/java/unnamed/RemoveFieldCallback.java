/*
 * Finishes removing a field. A single removal is passed to the view's onStart with the field; a
 * multi-document removal shows how many documents changed and reloads the view; errors are
 * reported. The view is flagged changed before any outcome and skipped once disposed.
 */
package unnamed;

class RemoveFieldCallback extends ErrorAwareTask {

    RemoveFieldCallback(DefaultDispatcher manager, ResultClient view, boolean multiple, Field2 field) {
        this.manager = manager;
        this.view = view;
        this.multiple = multiple;
        this.field = field;
    }

    final DefaultDispatcher manager;

    final ResultClient view;
    final boolean multiple;
    final Field2 field;

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        view.onChanged();
        if (!hasError()) {
            if (!multiple) {
                view.onStart(field);
            } else {
                // For example, field "a" with affectedCount 2 gives "'a' removed from 2
                // documents.".
                view.showMessageDialog("Remove Field", "'" + field.getName() + "' removed from "
                        + affectedCount + (affectedCount == 1 ? " document." : " documents."));

                view.refresh();
            }
        } else {
            view.reportError("Remove Field", getException());
        }
    }
}
