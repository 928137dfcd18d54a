package unnamed;

/**
 * Task used to asynchronously report on input analysis results.
 * 
 *
 */
class ResultReadyMessageTask implements Runnable
{

	final AnalysisReport result;
	final AnalysisListener2 listener;

	/**
	 * Constructs a ResultReadyMessageTask.
	 *
	 * @param listener
	 *             the analysis listener
	 * @param result
	 *             the analysis results
	 */
	ResultReadyMessageTask(AnalysisListener2 listener, AnalysisReport result)
	{
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run()
	{
		// Runs on the UI thread, showing the partial result of an aborted analysis.
		listener.panel.showResult(result);
	}
}
