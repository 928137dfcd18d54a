/*
 * UI-thread task queued by WorkerProgressMonitor. Because the isActive check runs when the task
 * executes, progress queued for a context that is no longer active is dropped.
 */
package unnamed;

class ProgressUpdate implements Runnable {
    final WorkerProgressMonitor monitor;
    final long current, total;

    ProgressUpdate(WorkerProgressMonitor monitor, long current, long total) {
        this.monitor = monitor;
        this.current = current;
        this.total = total;
    }

    @Override
    public void run() {
        if (!monitor.client.isActive(monitor.context)) {
            return;
        }
        monitor.client.updateProgress(current, total);
    }
}
