/*
 * Finishes a field rename. With showSummary the view shows how many documents changed and reloads.
 * Otherwise the field's name is set to oldName and the view gets a FIELD_RENAMED notice. Errors
 * are reported, and a disposed view is skipped.
 */
package unnamed;

class RenameFieldCallback extends ErrorAwareTask {

    RenameFieldCallback(DefaultDispatcher manager, ResultClient view, boolean showSummary, String newName, Field2 field, String oldName) {
        this.manager = manager;
        this.view = view;
        this.showSummary = showSummary;
        this.newName = newName;
        this.field = field;
        this.oldName = oldName;
    }

    final DefaultDispatcher manager;

    final ResultClient view;
    final boolean showSummary;
    final String newName;
    final Field2 field;
    final String oldName;

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        view.onChanged();

        if (!hasError()) {
            if (showSummary) {
                // The message wraps after the new name; for example, affectedCount 1 gives a
                // second line reading "1 document modified.".
                view.showMessageDialog("Rename Field", "Renamed key to '" + newName + "' :\n"
                        + affectedCount + (affectedCount == 1 ? " document " : " documents ") + "modified.");

                view.refresh();
            } else {
                // The name is changed before onPageLoaded, so the notice sees the field already
                // named oldName.
                field.setName(oldName);
                view.onPageLoaded(field, ChangeKind.FIELD_RENAMED);
            }
        } else {
            view.reportError("Rename Field", getException());
        }
    }
}
