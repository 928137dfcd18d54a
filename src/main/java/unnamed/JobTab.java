/*
 * Shows one Map-Reduce job in a closable result tab. The job runner reports progress through the
 * MapReduceListener setters, and refresh turns the collected state into views: errors go to a text
 * view, inline result rows to a table view, and, once a successful job has finished, its output
 * collection to a tree view, all inside one lazily built results composite. A cancel panel fills
 * the tab from construction until setRunning(false) removes it. The parameters map and the timing
 * and count fields also feed ParametersDialog, which opens from a details button that
 * DetailsButtonDecorator adds to each result view's toolbar.
 */
package unnamed;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class JobTab extends MapReduceTabPage implements Exportable, MapReduceListener
{
    protected final String title;
    protected boolean running;
    protected boolean success;
    protected OutAction listener;
    /**
     * Null means refresh looks for the output collection in the host's current database.
     */
    protected String outputDatabase;
    protected String outputCollection;
    protected boolean flagX;
    protected boolean flagY;
    protected Composite progressPanel;
    protected Date startDate;
    protected Date endDate;
    /**
     * Holds -1 until the runner reports a duration; any value of 0 or less makes getDuration fall
     * back to the start and end dates.
     */
    protected long durationMillis;
    /**
     * Each count stays -1 until the runner reports it; ParametersDialog shows "-" for any count of
     * 0 or less.
     */
    protected long inputCount;
    protected long outputCount;
    protected long emitCount;
    protected Composite resultsComposite;
    /**
     * Null until setError first runs. A non-null list, even an empty one, makes refresh rewrite
     * the text view, while only a non-empty list adds the error prefix to the tab label.
     */
    protected List errors;
    /**
     * Stays null until setResults runs; export and hasResults prefer these rows over the output
     * collection.
     */
    protected List resultRows;
    protected Text textView;
    protected DocumentListView tableView;
    protected ResultDocumentsView treeView;
    /**
     * Read-only copy of the submitted parameters, so later changes to the caller's map do not
     * reach ParametersDialog.
     */
    protected final Map parameters;
    /**
     * One decorator serves every result view this tab builds; each view hands it its toolbar
     * composite and gets a details button back.
     */
    protected Consumer detailsDecorator;
    final MapReduceTab host;
    
    public JobTab(final MapReduceTab host, final Map map, final String title) {
        super(host, host.resultTabs);
        this.host = host;
        this.running = true;
        this.success = false;
        this.listener = null;
        this.outputDatabase = null;
        this.outputCollection = null;
        this.flagX = false;
        this.flagY = false;
        // Start time defaults to construction time until setStartTime replaces it.
        this.startDate = new Date();
        this.durationMillis = -1L;
        this.inputCount = -1L;
        this.outputCount = -1L;
        this.emitCount = -1L;
        this.resultsComposite = null;
        this.errors = null;
        this.resultRows = null;
        this.textView = null;
        this.tableView = null;
        this.treeView = null;
        this.detailsDecorator = new DetailsButtonDecorator(this);
        this.title = title;
        this.setLayout(GridLayoutBuilder.defaultSpacing().setSpacing(0, 0).create());
        this.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.parameters = Collections.unmodifiableMap(new HashMap<>(map));
        this.tabItem.setShowClose(true);
        // The disposal check comes first because the tab may already be gone when the callback
        // fires. Confirming disposes the tab item, which closes the tab; declining changes
        // nothing.
        this.progressPanel = SwtUtils.createCancelPanel(this, true, () -> {
            if (this.isDisposed()) {
                return;
            }
            else {
                if (SwtUtils.confirmWarning(this.getShell(), "cancel_warning_mapreduce")) {
                    this.tabItem.dispose();
                    return;
                }
                else {
                    return;
                }
            }
        });
        this.progressPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // Running is true at this point, so the first refresh labels the tab "Running...".
        this.refresh();
    }
    
    public JobTab(final MapReduceTab mapReduceTab, final Map map) {
        this(mapReduceTab, map, "Finished job");
    }
    
    protected Composite getResultsComposite() {
        // Built on first use and then reused, so all three views share one parent and a single
        // layout call arranges them.
        if (this.resultsComposite != null) {
            return this.resultsComposite;
        }
        (this.resultsComposite = new Composite(this, 2048)).setLayout(GridLayoutBuilder.defaultSpacing().create());
        this.resultsComposite.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        return this.resultsComposite;
    }
    
    protected ResultDocumentsView getTreeView(final boolean recreate) {
        if (this.treeView != null) {
            // A live view is reused unless recreate is true. A disposed or replaced view is
            // dropped, and a new one is built with the current result view mode setting.
            if (!recreate && !this.treeView.isDisposed()) {
                return this.treeView;
            }
            this.treeView.dispose();
        }
        (this.treeView = new TreeResultsView(this, this.getResultsComposite(), this.host.connection.backend, AppSettings.getInstance().getResultViewMode())).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.treeView.setExportEnabled(true);
        this.treeView.setExportSource("Map-Reduce job results");
        return this.treeView;
    }
    
    protected DocumentListView getTableView(final boolean recreate) {
        if (this.tableView != null) {
            if (!recreate && !this.tableView.isDisposed()) {
                return this.tableView;
            }
            this.tableView.dispose();
        }
        (this.tableView = new TableResultsView(this, this.getResultsComposite(), this.host.connection.backend, AppSettings.getInstance().getResultViewMode(), true)).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.tableView.setExportEnabled(true);
        this.tableView.setSourceDescription("Map-Reduce job results");
        return this.tableView;
    }
    
    protected Text getTextView(final boolean recreate) {
        if (this.textView != null) {
            if (!recreate && !this.textView.isDisposed()) {
                return this.textView;
            }
            this.textView.dispose();
        }
        (this.textView = new Text(this.getResultsComposite(), 2114)).setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.textView.setEditable(false);
        // moveAbove(null) makes the text view the first child of the results composite, so its
        // text is laid out above any table or tree.
        this.textView.moveAbove(null);
        return this.textView;
    }
    
    /**
     * The runner's reported millis win. Without them the dates are subtracted; for example, a
     * start at 1000 ms and an end at 6000 ms give 5 s. If either date is missing the result is
     * null, which callers show as "-" or pass on as a view timeout.
     */
    protected Duration getDuration() {
        if (this.durationMillis > 0L) {
            return Duration.ofMillis(this.durationMillis);
        }
        if (this.startDate != null && this.endDate != null) {
            return Duration.ofMillis(this.endDate.getTime() - this.startDate.getTime());
        }
        return null;
    }
    
    @Override
    public String getTabLabel() {
        // A running job always reads "Running...". Once stopped, the label shows the title, or
        // "..." if the title is null; for example, a finished job with one recorded error reads
        // "[error] Finished job".
        final String status = this.running ? "Running..." : ((this.title == null) ? "..." : this.title);
        if (this.errors != null && !this.errors.isEmpty()) {
            return "[error] " + status;
        }
        return status;
    }
    
    @Override
    public void setResults(final List list) {
        // Copies the rows so later changes to the caller's list do not alter what refresh shows.
        this.resultRows = new ArrayList<>(list);
    }
    
    @Override
    public void refresh() {
        if (this.isDisposed()) {
            return;
        }
        // Each pass rebuilds the text, table and tree views with recreate set to true, so calling
        // refresh twice replaces the views rather than adding duplicates.
        final Runnable update = () -> {
            this.tabItem.setText(this.getTabLabel());
            if (this.errors != null) {
                this.getTextView(true).setText(String.join("\n\n", this.errors));
            }
            if (this.resultRows != null) {
                this.getTableView(true).setDocuments(this.resultRows);
            }
            // The tree view is built only for a finished, successful job that names an output
            // collection; a null output database falls back to the host's current database.
            if (this.outputCollection != null && !this.running && this.success) {
                try {
                    this.getTreeView(true).setSource(this.host.serverInfo, (this.outputDatabase == null) ? this.host.database : this.outputDatabase, this.outputCollection, this.host.jobRunner.buildQuery("{}", "{}", 0));
                }
                catch (Exception ex) {
                    // A failure to open the output collection is logged and appended to the
                    // existing text view, or to a newly created one, and the refresh then goes on.
                    Logger.error(ex);
                    this.getTextView(false).append("\n\n" + ex.getMessage());
                }
            }
            this.getResultsComposite().layout();
            // Every refresh brings this job's tab to the front.
            this.tabFolder.setSelection(this.tabItem);
            // The shell is refreshed only when focus is in this tab folder or in this tab's
            // content; a refresh while focus is elsewhere leaves the shell untouched.
            if (this.tabFolder.isFocusControl() || this.tabItem.getControl().isFocusControl()) {
                this.host.refreshShell();
            }
        };
        try {
            // checkWidget throws SWTException when called off the UI thread or on a disposed
            // widget. In that case the same update is queued on the default display instead of
            // running inline.
            this.checkWidget();
            update.run();
        }
        catch (SWTException ex) {
            Display.getDefault().asyncExec(update);
        }
    }
    
    /**
     * The results of a finished job are exported from the view that shows them, the inline rows
     * before the output collection.
     */
    @Override
    public boolean exportDocuments() {
        if (!this.running && this.success) {
            if (this.resultRows != null) {
                return this.getTableView(false).exportDocuments();
            }
            if (this.outputCollection != null) {
                return this.getTreeView(false).exportDocuments();
            }
        }
        // Reached while the job runs, after a failure, or when neither rows nor a collection
        // exist; the user sees a warning and the method returns false.
        Dialogs.openWarning(this.getShell(), "Export", "No exportable results");
        return false;
    }

    public boolean hasResults() {
        if (!this.running && this.success) {
            if (this.resultRows != null) {
                // Passing false reuses the views that refresh already built instead of replacing
                // them.
                return this.getTableView(false).hasResults();
            }
            if (this.outputCollection != null) {
                return this.getTreeView(false).hasResults();
            }
            // A successful finish with neither rows nor a collection name is logged, and the
            // method still reports no results.
            Logger.error("Job has successfully finished but no result references exist.");
        }
        return false;
    }
    
    @Override
    public void setRunning(final boolean running) {
        if (this.isDisposed()) {
            return;
        }
        this.running = running;
        // The end date is stamped only on the first stop, and only if setEndTime has not already
        // supplied one.
        if (!running && this.endDate == null) {
            this.endDate = new Date();
        }
        if (!running) {
            // Removing the cancel panel is deferred to the UI thread. The disposal check is
            // repeated there because the tab may close before the runnable runs, and the full
            // re-layout lets the results fill the freed space.
            this.getDisplay().asyncExec(() -> {
                if (this.isDisposed()) {
                    return;
                }
                else {
                    this.progressPanel.dispose();
                    this.layout(true, true);
                    return;
                }
            });
        }
    }
    
    @Override
    public void setError(final Throwable t, final boolean finished) {
        // Errors accumulate, one entry per call. Each entry is described from the throwable, or is
        // the bare text "Error" when the throwable is null.
        if (this.errors == null) {
            this.errors = new ArrayList<>();
        }
        if (t != null) {
            this.errors.add(ErrorDetails.describe(null, t));
        }
        else {
            this.errors.add("Error");
        }
        // Only a finishing error stops the job state and redraws the tab; otherwise the entry
        // waits for the next refresh.
        if (finished) {
            this.setRunning(false);
            this.refresh();
        }
    }
    
    @Override
    public void setInputCount(final long inputCount) {
        this.inputCount = inputCount;
    }
    
    @Override
    public void setOutputCount(final long outputCount) {
        this.outputCount = outputCount;
    }
    
    @Override
    public void setEmitCount(final long emitCount) {
        this.emitCount = emitCount;
    }
    
    @Override
    public void setTimeMillis(final long durationMillis) {
        this.durationMillis = durationMillis;
    }
    
    @Override
    public void setResultCollection(final String outputCollection) {
        this.outputCollection = outputCollection;
    }
    
    @Override
    public void setResultDb(final String outputDatabase) {
        this.outputDatabase = outputDatabase;
    }
    
    @Override
    public void setStartTime(final Date startDate) {
        this.startDate = startDate;
    }
    
    @Override
    public void setEndTime(final Date endDate) {
        this.endDate = endDate;
    }
    
    @Override
    public void setSuccess(final boolean success) {
        this.success = success;
    }
    
    @Override
    public void setOutputAction(final OutAction listener) {
        this.listener = listener;
    }
    
    @Override
    public void setSharded(final boolean flagX) {
        this.flagX = flagX;
    }
    
    @Override
    public void setNonAtomic(final boolean flagY) {
        this.flagY = flagY;
    }
    
    @Override
    public void cancel() {
        // Closing is queued on the UI thread through asyncExec, so cancel can be called from a
        // non-UI thread.
        this.getDisplay().asyncExec(() -> this.close());
    }
    
    @Override
    public boolean confirm(final String permission) {
        // A one-element array lets the lambda hand back its answer, and syncExec blocks the caller
        // until the dialog has been answered on the UI thread.
        final Boolean[] array = { false };
        // Returns true only when the first button, "Yes", is chosen. The key passed to the dialog
        // is built from the permission text, so different permissions use different keys.
        this.getDisplay().syncExec(() -> array[0] = (Dialogs.openRememberedMessageWithTwoButtons(this.getShell(), "Map-Reduce Job", permission, 5, "MapReduceJobs_userPermits_" + permission, "Yes", "No", true, 1) == 0));
        return array[0];
    }
    
    /**
     * Called from the details button on the result views' toolbars, this method opens the dialog
     * over the given shell.
     */
    protected void showParameters(final Shell shell) {
        final BaseDialog baseDialog = new ParametersDialog(this, shell);
        baseDialog.create();
        baseDialog.open();
    }
}
