package unnamed;

/**
 * This callback runs inside the UI thread and updates the file item
 * it was generated for with the new content type.
 */
class ContentTypeUpdateCallback implements Runnable {

    final String errorMessage;
    final ChangeContentTypeTask parentTask;

    ContentTypeUpdateCallback(ChangeContentTypeTask parentTask, String errorMessage) {
        this.parentTask = parentTask;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        // Released first, so the query is unregistered even when the view has been closed.
        parentTask.controller.unregisterThread(parentTask.view);

        // When the view has been closed while our query was running, we do not perform
        // any interaction with the widget (since it's gone). In this case, this callback
        // is simply running to unregister the query.
        if (parentTask.view.isDisposed()) {
            return;
        }

        if (!errorMessage.isEmpty()) {
            Dialogs.showError(parentTask.view.getShell(), "Change Content Type", errorMessage);
        } else {
            // The item's local type changes only on success. The status ends either way.
            parentTask.item.setType(parentTask.contentType);
            parentTask.view.refreshTable();
        }
        parentTask.view.stopStatus();
    }
}
