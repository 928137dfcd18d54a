/*
 * Polls a running analysis and pushes its progress to a results panel. Polling stops when the
 * analysis says it has finished, when the future is cancelled or done, or when the polling thread
 * is interrupted.
 */
package unnamed;

import java.util.concurrent.FutureTask;

class AnalysisMonitor implements Runnable
{
    private final AnalysisTask canceller;
    private final FutureTask   task;
    private final ResultsPanel         progress;
    final         AnalysisLauncher owner;

    AnalysisMonitor(
        AnalysisLauncher owner,
        ResultsPanel progress,
        AnalysisTask canceller, FutureTask task
    )
    {
        this.owner = owner;
        this.canceller = canceller;
        this.task = task;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        try {
            // Waits 250 ms before the first update, then refreshes every 500 ms.
            Thread.sleep(250L);
            while (!Thread.currentThread().isInterrupted()) {
                if (canceller.isFinished() || task.isCancelled() || task.isDone()) {
                    return;
                }
                owner.updateProgress(canceller, progress);
                Thread.sleep(500L);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
        }
    }
}
