/*
 * Polls a worker on its own thread and posts the worker's processed and total counts to the
 * client's UI thread as ProgressUpdate tasks. After a 250 ms wait it loops every 500 ms while the
 * thread is uninterrupted, the worker and future are not cancelled, the future is not done and the
 * client is active for this context.
 */
package unnamed;

import java.util.concurrent.Future;

import org.pmw.tinylog.Logger;

class WorkerProgressMonitor implements Runnable {
    private final Cancellable worker;
    private final Future task;
    final ResultClient client;
    final QueryFetch context;
    final DocsViewController owner;

    WorkerProgressMonitor(DocsViewController controller, ResultClient client, Cancellable worker, Future task, QueryFetch ctx) {
        this.owner = controller;
        this.worker = worker;
        this.task = task;
        this.client = client;
        this.context = ctx;
    }

    @Override
    public void run() {
        Logger.debug("Worker progress monitor thread started: client=" + client + " worker=" + worker);
        try {
            // A task that finishes within the first 250 ms posts no progress, because the loop
            // condition already fails.
            Thread.sleep(250L);
            while (
                    !Thread.currentThread().isInterrupted()
                            && !worker.isCancelled()
                            && !task.isCancelled()
                            && !task.isDone()
                            && client.isActive(context)) {
                if (worker.hasStarted()) {
                    long current = worker.getProcessedCount();
                    long total = worker.getTotalCount();

                    client.asyncExecOnUiThread(new ProgressUpdate(this, current, total));
                }
                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; any other exception is only logged and ends the
            // monitor.
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            Logger.debug(e);
        }
        Logger.debug("Worker progress monitor thread terminated: client=" + client + " worker=" + worker);
    }
}
