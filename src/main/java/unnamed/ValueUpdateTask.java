/*
 * Handles the end of a value update on the UI side: if the view still exists, a failure shows an
 * error, restores the old value and cancels the item's request, while success selects the field in
 * a MappingView.
 */
package unnamed;

class ValueUpdateTask extends ErrorAwareTask {
    final ResultClient view;
    final Field2 item;
    final Object oldValue;
    final DefaultDispatcher owner;

    ValueUpdateTask(DefaultDispatcher owner, ResultClient view, Field2 item, Object oldValue) {
        this.owner = owner;
        this.view = view;
        this.item = item;
        this.oldValue = oldValue;
    }

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }
        if (hasError()) {
            view.showError("Failed to set value", null, getException());
            // Restores the old value so the item no longer shows the value that could not be
            // saved.
            item.setValue(oldValue);
            view.cancelRequest(item);
        } else {
            if (view instanceof MappingView) {
                ((MappingView) view).selectField(item);
            }
        }
        // Called after both outcomes so the view refreshes its state.
        view.onChanged();
    }
}
