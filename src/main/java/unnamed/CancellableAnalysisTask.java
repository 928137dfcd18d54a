/*
 * A future for the analysis whose cancel call first signals the analysis task to stop, then
 * cancels the future itself.
 */
package unnamed;

import java.util.concurrent.FutureTask;

import org.pmw.tinylog.Logger;

class CancellableAnalysisTask extends FutureTask
{
    final AnalysisTask      canceller;
    final AnalysisLauncher owner;

    CancellableAnalysisTask(
        AnalysisLauncher owner, Runnable runnable, Object result, AnalysisTask canceller
    )
    {
        super(runnable, result);
        this.owner = owner;
        this.canceller = canceller;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning)
    {
        Logger.debug("Cancelling schema analysis");
        // Signals the analysis first. The future's own cancel then sets its cancelled state and,
        // if asked, interrupts the running thread.
        canceller.cancel();
        return super.cancel(mayInterruptIfRunning);
    }
}
