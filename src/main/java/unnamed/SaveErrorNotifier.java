/*
 * Queued on the UI thread by SaveResultsTask through Display.asyncExec to show the save error and
 * the path that failed. If the shell was disposed before it runs, it does nothing.
 */
package unnamed;

class SaveErrorNotifier implements Runnable {
final Exception error;
final  SaveResultsTask task;

    SaveErrorNotifier(SaveResultsTask task, Exception error) {
        this.task = task;
        this.error = error;
    }
    

    
                            @Override
                            public void run() {
                                if (task.shell.isDisposed()) {
                                    return;
                                }

                                Dialogs.showError(task.shell, "Save Results", 
                                        "Couldn't save analysis results to " + task.fullPath, error);
                            }
    
}
