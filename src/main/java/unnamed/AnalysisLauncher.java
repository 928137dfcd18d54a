/*
 * Runs an analysis on background threads for a results panel, and turns chosen report nodes into
 * query filter strings handed to a results callback. startAnalysis ties a listener to the shell's
 * display, wraps the task so it can be cancelled, records the wrapper in runningTasks keyed by
 * panel, then starts a task thread and a separate progress-monitor thread. updateProgress reads
 * counts on the calling thread and applies them to the panel on the UI thread. The export methods
 * do nothing until resultsCallback is set.
 */
package unnamed;

import com.mongodb.BasicDBList;
import com.mongodb.BasicDBObject;
import com.mongodb.DBObject;

import java.util.Optional;

import org.bson.BSONObject;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Controller class managing communications between the Analysis UI and Analysis tasks.
 *
 */
public class AnalysisLauncher extends AnalysisController
{

	/**
	 * Constructs a AnalysisLauncher.
	 *
	 * @param registry
	 *            the connection registry
	 */
	public AnalysisLauncher(ConnectionManager3 registry)
	{
		// The registry is held by the superclass, along with runningTasks and resultsCallback.
		super(registry);
	}


	@Override
	public CellEditorFactory getResultsView()
	{
		// Each call builds a new ServerStore, so callers do not share one view instance.
		return new ServerStore();
	}

	@Override
	public void startAnalysis(
		ResultsPanel panel, Shell shell, Optional connection, DatabaseTarget options,
		String database, String collection, DocumentSelection selected, int monitorInterval, boolean generateGlobalStats)
	{
		// Without a shell there is no display for the listener to post results to, so nothing is
		// started.
		if (shell == null) {
			return;
		}

		// The panel is both the key in runningTasks and the target of every progress and result
		// update, so a null panel starts nothing.
		if (panel == null) {
			return;
		}

		Display display = shell.getDisplay();
		AnalysisListener listener = new AnalysisListener2(this, panel, display, shell);

		AnalysisTask task = new AnalysisTask(
			options, connection, database, collection, selected, monitorInterval, generateGlobalStats, listener);

		// The wrapper, not the bare task, is what runs on the thread and what runningTasks holds.
		CancellableAnalysisTask cancellable = new CancellableAnalysisTask(this, task, null, task);

		// Other threads reach this map, for example the listener when it calls removeTask for the
		// panel, so writes are locked. Registering before the thread starts means the entry exists
		// before the task can finish.
		synchronized (runningTasks) {
			runningTasks.put(panel, cancellable);
		}

		new NamedThread(cancellable, "analysisTask").start();

		// The monitor runs on its own thread so progress polling does not share a thread with the
		// analysis.
		AnalysisMonitor monitor = new AnalysisMonitor(this, panel, task, cancellable);
		new NamedThread(monitor, "Analysis Progress Monitor").start();
	}


	@Override
	public void exportDocument(AnalysisReport report, SchemaNode node, Optional value)
	{

		// With no callback registered, an export request is dropped.
		if (resultsCallback == null) {
			return;
		}


		final BasicDBObject filter = FilterBuilder.buildFilter(report, node, value);

		resultsCallback.accept(report, filter.toString());
	}


	@Override
	public void exportResults(AnalysisReport report, FieldNode field)
	{

		if (resultsCallback == null) {
			return;
		}

		// Selects documents that lack the field: for path "a.b" this is { "a.b" : { "$exists" :
		// false } }.
		final BasicDBObject findField = new BasicDBObject(
			field.getFullPath(), new BasicDBObject("$exists", false));


		BasicDBObject filter = findField;

		Object options = report.getOptions();

		// When the report's options hold a non-empty query, the filter becomes { "$and" : [query,
		// findField] }, so only documents the analysis matched and that lack the field are
		// selected; otherwise the bare exists test is used.
		if (options instanceof DBObject) {

			DBObject query = (DBObject)options;

			if (!DocumentUtils.isEmpty(query)) {

				// Conjunction of query and field exists query
				final BasicDBList andList = new BasicDBList();

				andList.add(query);
				andList.add(findField);

				filter = new BasicDBObject("$and", andList);
			}
		}

		resultsCallback.accept(report, filter.toString());
	}

	/**
	 * Asynchronously updates the progress of the specified task.
	 *
	 * @param task
	 *            the task to update
	 * @param panel
	 *            the panel showing the task's progress
	 */
	void updateProgress(AnalysisTask task, ResultsPanel panel)
	{
		// The counts are read here so the queued lambda shows the values at the time of the call.
		final int processed = task.getProcessedCount();
		final int matchCount = task.getMatchCount();


		// Work is queued on Display.getDefault(), not on the shell's display.
		Display.getDefault().asyncExec(() -> {

			// The panel may have been disposed between queuing and running, so the update is
			// skipped then.
			if (SwtUtils.isDisposed(panel)) {
				return;
			}

			panel.updateProgress(processed, matchCount);
		});
	}


}
