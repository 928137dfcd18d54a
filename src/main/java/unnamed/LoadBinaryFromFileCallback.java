/*
 * Finishes loading a binary value from a file. On success the view is flagged changed and gets the
 * value's node; on error the failure is reported and the view reloaded. A disposed view is left
 * untouched.
 */
package unnamed;

class LoadBinaryFromFileCallback extends ErrorAwareTask {

    LoadBinaryFromFileCallback(DefaultDispatcher manager, ResultClient view, Field2 value) {
        this.manager = manager;
        this.view = view;
        this.value = value;
    }

    final DefaultDispatcher manager;

    final ResultClient view;
    final Field2 value;

    @Override
    public void run() {
        if (view.isDisposed()) {
            return;
        }

        if (!hasError()) {
            view.onChanged();
            view.addItem(value.toNode());
        } else {
            view.reportError("Load binary value from file", getException());
            view.onChanged();
            view.refresh();
        }
    }
}
