package unnamed;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An event listener implemented in order to update the UI thread
 * upon updates to an analysis task's execution status.
 * 
 */
class AnalysisListener2 implements AnalysisListener
{

	final ResultsPanel panel;
	final Display display;
	final Shell shell;
	final AnalysisLauncher launcher;

	/**
	 * Constructs a AnalysisListener2.
	 *
	 * @param launcher
	 *             the launcher in charge of the task to listen to
	 * @param panel
	 *            the panel displaying information about the task
	 * @param display
	 *             the display used to show the analysis result
	 * @param shell
	 *             the shell associated with the analysis
	 */
	AnalysisListener2(AnalysisLauncher launcher, ResultsPanel panel, Display display, Shell shell)
	{
		this.launcher = launcher;
		this.panel = panel;
		this.display = display;
		this.shell = shell;
	}

	@Override
	public void onComplete(final AnalysisReport result)
	{
		// The task is removed before the display check, so it is unregistered even after the
		// display is gone.
		launcher.removeTask(panel);

		// asyncExec on a disposed display would fail, so no result is shown.
		if (display.isDisposed()) {
			return;
		}

		display.asyncExec(new ResultReadyTask(this, result));
	}

	@Override
	public void onAbort(final AnalysisReport result, String message)
	{
		launcher.removeTask(panel);

		if (display.isDisposed()) {
			return;
		}

		display.asyncExec(new ResultReadyMessageTask(this, result));
	}

	@Override
	public void onError(AnalysisReport result, String msg, Throwable exception)
	{
		launcher.removeTask(panel);

		if (display.isDisposed()) {
			return;
		}

		display.asyncExec(new AnalysisFailureHandler(this, msg, exception, result));
	}

}
