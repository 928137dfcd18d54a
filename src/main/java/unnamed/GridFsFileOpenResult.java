package unnamed;

class GridFsFileOpenResult implements Runnable {
    final String message;
    final GridFsFileOpenTask task;

    GridFsFileOpenResult(GridFsFileOpenTask task, String message) {
        this.task = task;
        this.message = message;
    }

    @Override
    public void run() {
        // unregisterThread runs even when the view is already gone, so the operation is always
        // closed out.
        task.presenter.unregisterThread(task.resultView);
        if (task.resultView.isDisposed()) {
            return;
        }

        if (!message.isEmpty()) {
            Dialogs.showError(task.resultView.getShell(), "Open file", message);
        }
        task.resultView.stopStatus();
    }
}
