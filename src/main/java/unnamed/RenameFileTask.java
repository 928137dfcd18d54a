package unnamed;

/**
 * This callback runs inside the UI thread and applies the new name to the
 * file item it was generated for, or shows the error that occurred.
 */
class RenameFileTask implements Runnable {

    final GridFsView view;
    final String errorMessage;
    final GridFsFile item;
    final String newName;
    final DocumentOps controller;

    RenameFileTask(DocumentOps controller, GridFsView view, String errorMessage, GridFsFile item, String newName) {
        this.controller = controller;
        this.view = view;
        this.errorMessage = errorMessage;
        this.item = item;
        this.newName = newName;
    }

    @Override
    public void run() {
        // Unregistered before the disposal check, so the query is released even when the view is
        // gone.
        controller.unregisterThread(view);

        // When the view has been closed while our query was running, we do not perform
        // any interaction with the widget (since it's gone). In this case, this callback
        // is simply running to unregister the query.
        if (view.isDisposed()) {
            return;
        }

        // An empty errorMessage means success. The name is applied only then, while the status ends
        // in both cases.
        if (!errorMessage.isEmpty()) {
            Dialogs.showError(view.getShell(), "Rename file", errorMessage);
        } else {
            item.setName(newName);
            view.refreshTable();
        }
        view.stopStatus();
    }
}
