/*
 * Configures and runs one export of documents: callers chain setters to install suppliers, flags
 * and listeners, then call execute. execute opens an export wizard, reads back its single settings
 * unit, and routes by target (file, collection or clipboard) and by scope (whole collection,
 * current query result or selected documents) to a DocsViewController method that builds the
 * fetch. Each route first creates a Task through createJob, which registers it with the
 * TaskManager and the job listener, then attaches the fetch as the task's context. For query
 * results, dataFormat (COLLECTION, LIVE or LIST) picks the variant. Exceptions are logged and
 * passed to the error handler or shown in a dialog.
 */
package unnamed;

import com.mongodb.Cursor;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

public class ExportAction {

	/**
	 * Required; createTask builds every export task, and doExport passes the current job to
	 * notifyRemoved after each dispatch attempt.
	 */
	private final TaskManager runner;
	/**
	 * Most recently created task; it persists across runs, so doExport compares it before and
	 * after dispatchFile to detect a newly created task.
	 */
	private Task currentJob = null;

	private final DocsViewController exportFactory;
	private final ServerConnection collection;
	private final String database;
	private final String collectionName;

	/**
	 * Yields null until a constructor or setShellSupplier replaces it; the view-based constructor
	 * uses the view's shell.
	 */
	private Supplier shellSupplier = ()->null;
	/**
	 * True selects the wizard constructor that takes no connection, database or collection name.
	 */
	private boolean noSource = false;
	/**
	 * Handed to the wizard as its cancellable flag.
	 */
	private boolean includeHeader = false;
	/**
	 * Handed to the wizard as its progress-enabled flag.
	 */
	private boolean streaming = true;
	private boolean includeDocuments = true;
	/**
	 * Handed to the wizard to disable the entire-collection option.
	 */
	private boolean appendMode = false;

	/**
	 * UNDEFINED makes doExport throw; the constructor sets COLLECTION when a connection is given,
	 * and setDocumentsSource or setLiveSource switch it to LIST or LIVE.
	 */
	private DataFormat2 dataFormat = DataFormat2.UNDEFINED;

	private Consumer jobCreatedListener = (task) -> {}; 
	private Consumer modeListener = (mode)-> {};
	/**
	 * Null means failures are shown in an error dialog instead.
	 */
	private Consumer errorHandler = null;

	private Supplier itemsSupplier = Collections::emptyList;
	/**
	 * The method reference binds to the list the items supplier returns right now, so this default
	 * reports the size of that one list (0 for the empty default).
	 */
	private Supplier itemCountSupplier = ((List) itemsSupplier.get())::size;
	/**
	 * Limit and skip defaults of 0; doExport casts their values to Integer for the wizard's sample
	 * limit and count, so any replacement must yield an Integer.
	 */
	private Supplier limitSupplier = () -> 0;
	private Supplier skipSupplier = () -> 0;
	private Supplier extraSupplier = () -> null;
	/**
	 * Consulted only after the wizard closes with OK; true aborts the export.
	 */
	private Supplier busySupplier = () -> false;

	private Supplier queryStringSupplier = () -> "";
	private Supplier resultFromSupplier = () -> "";
	private Supplier filterSupplier = () -> "";
	/**
	 * The connection, fields and output suppliers are cast to Delegate, ConnectionManager3 and
	 * SchemaScanner when the wizard is built; fields is also passed to the database-target jobs.
	 */
	private Supplier connectionSupplier = () -> null;
	private Supplier fieldsSupplier = () -> null;
	private Supplier outputSupplier = () -> null;
	/**
	 * Its value is given to the wizard through setSelectedDocuments.
	 */
	private Supplier excludedSupplier = Collections::emptyList;
	private Supplier documentsSupplier = Collections::emptyList;

	private Supplier cursorSupplier = () -> null;
	private Supplier liveDocumentsSupplier = () -> null;
	/**
	 * The constructor replaces this with "Source: db.collection @ server" when a connection
	 * exists.
	 */
	private Supplier sourceLabelSupplier = () -> "Source";

	private Set<ImportFormat> disabledFormats = new HashSet<>();

	/**
	 * Receives the chosen scope; false stops the export before telemetry and any job.
	 */
	private Predicate runFilter = (mode) -> true;
	/**
	 * doExport replaces this with a lambda that cleans up the wizard, before any job is created,
	 * so each job's completion and error paths release the wizard.
	 */
	private Function completionHandler = (obj) -> null;

	/**
	 * Per-run values copied from the wizard's single settings unit; every dispatch method reads
	 * them.
	 */
	private ExportSettings exportUnit;
	private ExportSource exportMode; // from Wizard
	private int skipCount;
	private int limit;
	private ExportDescription dataSource;
	private ImportFormat exportOptions;

	/**
	 * Reads connection, database and namespace from the view, then uses the view's shell for
	 * dialogs.
	 */
	public ExportAction(AbstractDocumentsView docsView, DocsViewController exportFactory,
			TaskManager runner) {
		this(docsView.getClient(), docsView.getDatabase(), docsView.getNamespace(), exportFactory, runner);
		shellSupplier = docsView::getShell;
	}

	public ExportAction(ServerConnection collection, String database, String collectionName,
			DocsViewController exportFactory, TaskManager runner) {
		this.collection = collection;
		this.database = database;
		this.collectionName = collectionName;
		this.exportFactory = exportFactory;

		// A connection makes the source a collection; without one there is no source and
		// dataFormat stays UNDEFINED until a document source setter runs.
		if (collection != null) {
			dataFormat = DataFormat2.COLLECTION;
			sourceLabelSupplier = () -> String.format("Source: %s.%s @ %s", database, collectionName, collection.getConnectionInfo().toShortString());
		} else {
			noSource = true;
		}
		// Throws NullPointerException for a null runner, after the other fields are assigned.
		this.runner = Objects.requireNonNull(runner);
	}

	protected Shell getShell() {
		return (Shell) shellSupplier.get();
	}

	/**
	 * Returns true only when a route created a job and attached its fetch; cancellation, a busy
	 * flag, a filtered scope or a failure give false.
	 */
	public boolean execute() {
		try {
			return doExport();
		} catch (Exception ex) {
			Logger.warn(ex);
			// Also records the error on the most recent task, which may belong to an earlier run.
			if (currentJob != null) {
				currentJob.logError("Error", ex);
			}
			if (errorHandler != null) {
				errorHandler.accept(ex);
			} else {
				Dialogs.openError(getShell(), "Export", "An unexpected error has occurred", ex);
			}
		}
		return false;
	}

	/**
	 * Order: check format, build and configure the wizard, show it, check busy, read the unit,
	 * filter the scope, report telemetry, then dispatch by target.
	 */
	private boolean doExport() {
		if (dataFormat == DataFormat2.UNDEFINED) {
			throw new IllegalStateException("missing configuration options (undefined export data format).");
		}
		final ExportWizard wizard;
		// Without a source the wizard gets only the output, fields and query string.
		if (noSource) {
			wizard = new ExportWizard((SchemaScanner) outputSupplier.get(),
					(ConnectionManager3) fieldsSupplier.get(), (String) queryStringSupplier.get());
		} else {
			wizard = new ExportWizard(collection, () -> (Delegate) connectionSupplier.get(),
					(SchemaScanner) outputSupplier.get(),
					(ConnectionManager3) fieldsSupplier.get(), database, collectionName, includeDocuments, (String) queryStringSupplier.get());
		}
		completionHandler = (obj) -> {wizard.cleanUp(); return null;};
		wizard.addDisabledFormats(disabledFormats);
		wizard.setProgressEnabled(streaming);
		wizard.setCancellable(includeHeader);
		wizard.setSelectionSuppliers(itemsSupplier, itemCountSupplier);
		wizard.setSampleLimit((Integer)limitSupplier.get());
		wizard.setSampleCount((Integer)skipSupplier.get());
		wizard.setSelectedDocumentsSupplier(extraSupplier);
		wizard.setSelectedDocuments((Collection) excludedSupplier.get());
		wizard.setEntireCollectionDisabled(appendMode);
		
	    // Any result other than OK cleans up the wizard and ends the export without creating a
	    // job.
	    if (((WizardDialog) wizard.createDialog(getShell()))
	    		.open() != Window.OK) {
			wizard.cleanUp();
			return false;
		}
		// sanity check
		if ((boolean) busySupplier.get()) {
			Dialogs.openInformation(getShell(), "Busy", "Previous operation still running!");
			return false;
		}
		// Exactly one unit is required; zero or several throw, which execute reports as an error.
		final List<ExportSettings> units = wizard.listExportTargets();
		if (units.size() == 0) {
			throw new IllegalStateException("nothing to export");
		}
		if (units.size() > 1) {
			throw new IllegalStateException("Unexpected number of export units: Should be one.");
		}
		exportUnit = units.get(0);
		exportMode = exportUnit.getScope();
		skipCount = exportUnit.getSkip();
		limit = exportUnit.getLimit();
		dataSource = exportUnit.getDescription();
		exportOptions = dataSource.getFormat();

		// results
		if (!runFilter.test(exportMode)) {
			return false;
		}
		// Records scope and format names, plus the SQL dialect when the description is an
		// SqlFormat, otherwise "N/A".
		TelemetryReporter.INSTANCE.logExecutedExport(exportMode.name(), exportOptions.name(),
				dataSource instanceof SqlFormat ? ((SqlFormat)dataSource).getDialect().name() : "N/A");
		try {
			final DocumentSource target = exportUnit.getTarget();
			if (target instanceof FileTarget) {
				// A reveal item for the output path is added only when dispatchFile created a new
				// task, not to a task left over from earlier.
				final Task previousJob = currentJob;
				final boolean result = dispatchFile((FileTarget)target);
				if (currentJob != null && currentJob != previousJob) {
					currentJob.addRevealItem(((FileTarget)target).getPath());
				}
				return result;
			}
			if (target instanceof CollectionTarget) {
				return dispatchCollection((CollectionTarget)target);
			}
			if (target instanceof ClipboardTarget) {
				return dispatchClipboard();
			}
			// An unrecognised target falls through to return false after this warning.
			Logger.warn("Unhandled target: {0}", target);
		} finally {
			// Runs for every outcome, including exceptions, and passes currentJob whether or not
			// this dispatch created it.
			runner.notifyRemoved(currentJob);
			// The owner learns which source (scope) was exported.
			setMode(exportMode);
		}
		return false;
	}

	/**
	 * Any scope other than the three handled returns false without creating a job.
	 */
	protected boolean dispatchFile(FileTarget target) {
		// single collection
		if (exportMode == ExportSource.SINGLE_COLLECTION) {
			return exportCollectionToFile(target);
		}
		// results
		if (exportMode == ExportSource.CURRENT_QUERY_RESULT) {
			return exportQueryResultToFile(target);
		}
		// single collection, selected items
		if (exportMode == ExportSource.SELECTED_DOCUMENTS) {
			return exportSelectedToFile(target);
		}
		return false;
	}

	/**
	 * BSON uses the unit's defaults; text formats get empty query, result-from and filter strings
	 * with skip and limit 0, so the whole collection is written.
	 */
	protected boolean exportCollectionToFile(FileTarget target) {

		final Task task = createJob(null, null, null, false, "Export Collection",
				(String)sourceLabelSupplier.get(), 
				String.format("Target: %s", target.getPath()));
		
		final QueryFetch exporter;
		if (exportOptions.binary) { // BSON
			exporter = exportFactory.fetchWithDefaults(collection, exportUnit, task);
		} else {
			exporter = exportFactory.runWithOptions(collection, database, collectionName, task, 
					target.getPath().toString(), exportOptions, dataSource, "", "", "", 0, 0);
		}
		task.setContext(exporter);
		return true;
	}

	/**
	 * With a COLLECTION source the label gains the query, e.g. "Source: db.c @ host -> result
	 * from: {a:1}, x", where x is the result-from supplier's value.
	 */
	protected boolean exportQueryResultToFile(FileTarget target) {
		String label = (String)sourceLabelSupplier.get();
		if (dataFormat == DataFormat2.COLLECTION) {
			label += String.format(" -> result from: %s, %s", exportUnit.getQueryString(), resultFromSupplier.get());
		}
		final Task task = createJob(null, null, null, false, "Export Collection",
				label,
				String.format("Target: %s", target.getPath()));
		final QueryFetch exporter;
		switch (dataFormat) {
		// Only this case passes the query strings together with the unit's skip and limit.
		case COLLECTION:  // Export as current Query
			if (exportOptions.binary) {
				exporter = exportFactory.fetchWithDefaults(collection, exportUnit, task);
			} else {
				exporter = exportFactory.runWithOptions(collection, database, collectionName, task, target.getPath().toString(), exportOptions, dataSource, 
						exportUnit.getQueryString(), (String) resultFromSupplier.get(), (String) filterSupplier.get(), skipCount, limit);
			}
			break;
		// A live source uses the live documents list; its BSON path is the same as a collection's.
		case LIVE:
			if (exportOptions.binary) {
				exporter = exportFactory.fetchWithDefaults(collection, exportUnit, task);
			} else {
				exporter = exportFactory.runWithList(collection, database, collectionName, task, target.getPath().toString(), exportOptions, dataSource, 
						(List)liveDocumentsSupplier.get(), skipCount, limit);
			}
			break;
		// The task has already been created when this throws; execute then reports the exception.
		case LIST:
			if (exportOptions.binary) {
				throw new UnsupportedOperationException("Exporting a static document or cursor to BSON is not supported");
			}
			exporter = exportFactory.runCursorJob((List) documentsSupplier.get(),
					task, exportOptions, target.getPath().toString(), (Cursor) cursorSupplier.get(), dataSource);
			break;
		default:
			exporter = null;
			break;
		}
		// A null exporter leaves the task without a context and reports failure.
		if (exporter == null ) {
			return false;
		}
		task.setContext(exporter);
		return true;
	}

	protected boolean exportSelectedToFile(FileTarget target) {
		// The selection comes from the wizard's unit; null or empty returns false before any task
		// is created.
		final List selection = (List) exportUnit.getSelectedSupplier().get();
		if (selection == null || selection.size() < 1) {
			return false;
		}
		final Task task = createJob(null, null, null, false, "Export Collection",
				(String)sourceLabelSupplier.get() + " -> selected documents only", 
				String.format("Target: %s", target.getPath()));
		final QueryFetch exporter;
		// BSON still goes through the unit's defaults rather than the selection list.
		if (exportOptions.binary) { // BSON
			exporter = exportFactory.fetchWithDefaults(collection, exportUnit, task);
		} else {
			exporter = exportFactory.runStringJob(selection,
					task, target.getPath().toString(), exportOptions, dataSource);
		}
		if (exporter == null ) {
			return false;
		}
		task.setContext(exporter);
		return true;
	}

	/**
	 * Same scope routing as dispatchFile, for a database collection target.
	 */
	protected boolean dispatchCollection(CollectionTarget target) {
		if (exportMode == ExportSource.SINGLE_COLLECTION) {
			return exportCollectionToDb(target);
		}
		// results
		if (exportMode == ExportSource.CURRENT_QUERY_RESULT) {
			return exportQueryResultToDb(target);
		}
		// single collection, selected items
		if (exportMode == ExportSource.SELECTED_DOCUMENTS) {
			return exportSelectedToDb(target);
		}
		return false;
	}

	/**
	 * Copies the whole source collection: empty query strings and skip and limit 0, written to the
	 * target server, database and collection.
	 */
	protected boolean exportCollectionToDb(CollectionTarget target) {
		// The target label names the destination as database.collection @ server.
		final ResultClient ui = createJob(null, null, null, false, "Export Collection",
				(String)sourceLabelSupplier.get(),
				String.format("Target: %s.%s @ %s", target.getDatabase(), target.getCollection(), target.getServer().getConnectionInfo().toShortString()));
		final QueryFetch fetch = exportFactory.runFullJob(collection, database, collectionName, 
				ui, "", "", "", 0, 0, 
				target.getServer(), target.getDatabase(), target.getCollection(), true, dataSource, (ConnectionManager3) fieldsSupplier.get(), false);
		ui.setContext(fetch);
		return true;
	}

	protected boolean exportQueryResultToDb(CollectionTarget target) {
		String label = (String)sourceLabelSupplier.get();
		if (dataFormat == DataFormat2.COLLECTION) {
			label += String.format(" -> result from: %s, %s", exportUnit.getQueryString(), resultFromSupplier.get());
		}
		final ResultClient ui = createJob(null, null, null, false, "Export Collection",
				label, 
				String.format("Target: %s.%s @ %s", target.getDatabase(), target.getCollection(), target.getServer().getConnectionInfo().toShortString()));
		QueryFetch fetch = null;
		// Same source variants as the file route: query strings for COLLECTION, the live list for
		// LIVE, documents plus cursor for LIST; anything else leaves fetch null.
		switch (dataFormat) {
		case COLLECTION:  // Export as current Query
			fetch = exportFactory.runFullJob(collection, database, collectionName, 
					ui, exportUnit.getQueryString(), (String) resultFromSupplier.get(), (String) filterSupplier.get(), skipCount, limit,
					target.getServer(), target.getDatabase(), target.getCollection(), true, dataSource, (ConnectionManager3) fieldsSupplier.get(), false);
			break;
		case LIVE:
			fetch = exportFactory.runFullListJob(collection, database, collectionName,
					ui, (List) liveDocumentsSupplier.get(), 
					skipCount, limit,
					target.getServer(), target.getDatabase(), target.getCollection(), true, dataSource, (ConnectionManager3) fieldsSupplier.get(), true);
			break;
		case LIST:
			fetch = exportFactory.runCursorJobIn(ui, (List) documentsSupplier.get(),
					(Cursor) cursorSupplier.get(), target.getServer(), target.getDatabase(), target.getCollection(),
					dataSource, null);
			break;
		default:
			break;
		}
		if (fetch == null) {
			return false;
		}
		ui.setContext(fetch);
		return true;
	}

	/**
	 * Null or empty selection returns false before a task exists; otherwise the selected documents
	 * are written to the target collection.
	 */
	protected boolean exportSelectedToDb(CollectionTarget target) {
		final List selection = (List) exportUnit.getSelectedSupplier().get();
		if (selection == null || selection.size() < 1) {
			return false;
		}
		final ResultClient ui = createJob(null, null, null, false, "Export Collection",
				(String)sourceLabelSupplier.get() + " -> selected documents only",
				String.format("Target: %s.%s @ %s", target.getDatabase(), target.getCollection(), target.getServer().getConnectionInfo().toShortString()));
		final QueryFetch fetch = exportFactory.runListIoJob(selection, ui, target.getServer(), 
				target.getDatabase(), target.getCollection(), dataSource, (ConnectionManager3) fieldsSupplier.get());
		ui.setContext(fetch);
		return true;
	}

	/**
	 * Same scope routing, for the clipboard; each clipboard job is given the dialog shell.
	 */
	protected boolean dispatchClipboard() {
		// single collection
		if (exportMode == ExportSource.SINGLE_COLLECTION) {
			return exportCollectionToClipboard();
		}
		// results
		if (exportMode == ExportSource.CURRENT_QUERY_RESULT) {
			return exportQueryResultToClipboard();
		}
		// single collection, selected items
		if (exportMode == ExportSource.SELECTED_DOCUMENTS) {
			return exportSelectedToClipboard();
		}
		return false;
	}

	/**
	 * Whole collection with empty query strings and skip and limit 0.
	 */
	protected boolean exportCollectionToClipboard() {
		final ResultClient ui = createJob(null, null, null, false, "Export Collection",
				(String)sourceLabelSupplier.get(),
				"Target: clipboard");
		final QueryFetch fetch = exportFactory.runShellJob(collection, database, collectionName,
				ui, exportOptions, dataSource, "", "", "", 0, 0, getShell());
		ui.setContext(fetch);
		return true;
	}

	/**
	 * Mirrors exportQueryResultToFile's variants, with no BSON branches.
	 */
	protected boolean exportQueryResultToClipboard() {
		String label = (String)sourceLabelSupplier.get();
		if (dataFormat == DataFormat2.COLLECTION) {
			label += String.format(" -> result from: %s, %s", exportUnit.getQueryString(), resultFromSupplier.get());
		}
		final ResultClient ui = createJob(null, null, null, false, "Export Collection",
				label,
				"Target: clipboard");
		QueryFetch fetch = null;
		switch (dataFormat) {
		case COLLECTION:  // Export as current Query
			fetch = exportFactory.runShellJob(collection, database, collectionName,
					ui, exportOptions, dataSource, exportUnit.getQueryString(), (String) resultFromSupplier.get(), (String) filterSupplier.get(), skipCount, limit,
					getShell());
			break;
		case LIVE:
			fetch = exportFactory.runShellListJob(collection, database, collectionName,
					ui, exportOptions, dataSource, (List) liveDocumentsSupplier.get(), 
					skipCount, limit, getShell());
			break;
		case LIST:
			fetch = exportFactory.openCursorNodes(ui, (List) documentsSupplier.get(), (Cursor) cursorSupplier.get(),
					exportOptions, dataSource, true, getShell());
			break;
		default:
			break;
		}
		if (fetch == null) {
			return false;
		}
		ui.setContext(fetch);
		return true;
	}

	/**
	 * Null or empty selection returns false; otherwise the selected documents are rendered for the
	 * clipboard.
	 */
	protected boolean exportSelectedToClipboard() {
		final List selection = (List) exportUnit.getSelectedSupplier().get();
		if (selection == null || selection.size() < 1) {
			return false;
		}
		final ResultClient ui = createJob(null, null, null, false, "Export Collection",
				(String)sourceLabelSupplier.get() + " -> selected documents only",
				"Target: clipboard");
		final QueryFetch fetch = exportFactory.openNodes(ui, selection, exportOptions, dataSource, true, getShell());
		ui.setContext(fetch);
		return true;
	}

	/**
	 * Forwards the scope to the mode listener; doExport calls it in its finally block, possibly
	 * with null if the wizard step failed.
	 */
	public void setMode(ExportSource mode) {
		modeListener.accept(mode);
	}

	protected Task createJob(ResultClient ui, Function onMessage, Consumer onError, boolean importOrRestore, String title, String... details) {
		// task style flags
		int type = 131072;
		if (importOrRestore) {
			type |= 0x100000;
		}
		// Captured now, so a later change to completionHandler does not affect this task.
		final Function onDone = completionHandler;
		// Runs the optional message callback, then the completion handler; all callers here pass
		// null callbacks, so only completion runs.
		final Function msgHandler =  (msg) -> {
			if (onMessage != null) {
				onMessage.apply(msg);
			}
			onDone.apply(msg);
			return null;
		};
		final Consumer excHandler =  (e) -> {
			if (onError != null) {
				onError.accept(e);
			}
			// The failure is turned into a description by ErrorDetails and passed to the
			// completion handler.
			onDone.apply(ErrorDetails.describe("", (Throwable) e));
			return;
		};
		// Stores the new task as currentJob before the listener sees it.
		return currentJob = registerJob(runner.createTask(ui, msgHandler, excHandler, title, type, details));
	}
	
	protected Task registerJob(Task task) {
		jobCreatedListener.accept(task);
		return task;
	}

	/**
	 * Both suppliers must yield Integer, since doExport casts their values.
	 */
	public ExportAction setSkipAndLimit(Supplier skip, Supplier limit) {
		this.skipSupplier = skip;
		this.limitSupplier = limit;
		return this;
	}

	/**
	 * Numbers are converted through intValue, bound at this call: a pair (10L, 50L) gives skip 10
	 * and limit 50; a null pair or element gives 0.
	 */
	public ExportAction setSkipAndLimitFromPair(Pair skipAndLimit) {
		skipSupplier = skipAndLimit != null && skipAndLimit.getFirst() != null ?
				((Number)skipAndLimit.getFirst())::intValue : () -> 0;
		limitSupplier = skipAndLimit != null && skipAndLimit.getSecond() != null ?
				((Number)skipAndLimit.getSecond())::intValue : () -> 0;
		return this;
	}

	public ExportAction setExtraSupplier(Supplier extra) {
		this.extraSupplier = extra;
		return this;
	}

	public ExportAction setBusySupplier(Supplier busySupplier) {
		this.busySupplier = busySupplier;
		return this;
	}

	/**
	 * Null suppliers fall back to ones yielding an empty string.
	 */
	public ExportAction setQueryStrings(Supplier string, Supplier resultFrom, Supplier filter) {
		this.queryStringSupplier = string != null ? string : () -> "";
		this.resultFromSupplier = resultFrom != null ? resultFrom : () -> "";
		this.filterSupplier = filter != null ? filter : () -> "";
		return this;
	}

	public ExportAction setModeListener(Consumer listener) {
		this.modeListener = listener;
		return this;
	}

	public ExportAction setErrorHandler(Consumer<? super Exception> handler) {
		this.errorHandler = handler;
		return this;
	}

	/**
	 * Without a count supplier, the count is bound to the size of the list that items returns at
	 * this call.
	 */
	public ExportAction setItems(Supplier items, Supplier itemCount) {
		this.itemsSupplier = items != null ? items : Collections::emptyList;
		this.itemCountSupplier = itemCount != null ? itemCount : ((List) itemsSupplier.get())::size;
		return this;
	}

	public ExportAction setJobCreatedListener(Consumer listener) {
		this.jobCreatedListener = listener;
		return this;
	}

	/**
	 * Always switches to LIST, even when both arguments are null, in which case the suppliers
	 * yield null.
	 */
	public ExportAction setDocumentsSource(Supplier docs, Supplier cursor) {
		this.documentsSupplier = docs != null ? docs : () -> null;
		this.cursorSupplier = cursor != null ? cursor : () -> null;
		dataFormat = DataFormat2.LIST;
		return this;
	}

	/**
	 * The query string is derived from the live documents each time it is requested.
	 */
	public ExportAction setLiveSource(Supplier docs) {
		liveDocumentsSupplier = docs;
		queryStringSupplier = () -> DocsViewController.extractFindQuery(
				(List)docs.get());
		dataFormat = DataFormat2.LIVE;
		return this;
	}

	public ExportAction setSourceLabel(Supplier supplier) {
		sourceLabelSupplier = supplier;
		return this;
	}

	public ExportAction setIncludeHeader(boolean flag) {
		includeHeader = flag;
		return this;
	}

	public ExportAction setConnectionSupplier(Supplier supplier) {
		connectionSupplier = supplier;
		return this;
	}

	public ExportAction setFieldsSupplier(Supplier supplier) {
		fieldsSupplier = supplier;
		return this;
	}

	public ExportAction setOutputSupplier(Supplier supplier) {
		outputSupplier = supplier;
		return this;
	}

	/**
	 * Duplicates collapse because disabledFormats is a set; the set accumulates across calls and is
	 * never cleared.
	 */
	public ExportAction addDisabledFormats(ImportFormat first, ImportFormat...more) {
		// The first format is required, so at least one is always added.
		disabledFormats.add(first);
		Stream.of(more).forEach(disabledFormats::add);
		return this;
	}

	public ExportAction setStreaming(boolean flag) {
		streaming = flag;
		return this;
	}

	public ExportAction setExcludedSupplier(Supplier supplier) {
		excludedSupplier = supplier;
		return this;
	}

	/**
	 * Replaces the default that accepts every scope.
	 */
	public ExportAction setRunFilter(Predicate filter) {
		this.runFilter  = filter;
		return this;
	}

	/**
	 * Overrides the constructor's choice; dataFormat is left unchanged.
	 */
	public ExportAction setNoSource(boolean flag) {
		noSource = flag;
		return this;
	}
	
	public ExportAction setShellSupplier(Supplier supplier) {
		shellSupplier = supplier;
		return this;
	}
	
	public ExportAction setIncludeDocuments(boolean flag) {
		includeDocuments = flag;
		return this;
	}

	public ExportAction setAppendMode(boolean flag) {
		appendMode = flag;
		return this;
	}

}
