package unnamed;

/**
 * Task used to asynchronously display analysis results.
 * 
 *
 */
class ResultReadyTask implements Runnable
{
	/**
	 * The analysis results to display.
	 */
	final AnalysisReport result;
	final AnalysisListener2 listener;

	/**
	 * Constructs a ResultReadyTask.
	 *
	 * @param listener
	 *             the analysis listener
	 * @param result
	 *             the analysis results to be shown
	 */
	ResultReadyTask(AnalysisListener2 listener, AnalysisReport result)
	{
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run()
	{
		// Runs on the UI thread through Display.asyncExec.
		listener.panel.showResult(result);
	}
}
