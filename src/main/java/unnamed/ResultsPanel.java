/*
 * Tab page for one database target. An info bar shows the user, server, database and collection,
 * and a toolbar offers open, save, run and documentation. A stack layout swaps the content area
 * between the query options, the progress panel and the results page. A run calls showProgress,
 * after which the controller feeds updateProgress and then showResult; opening a saved file
 * replaces resultsView asynchronously. The report held by resultsView sets the active source
 * target, which drives the tab colour, the ConnectionSource answers and the workspace unbinding
 * done on reset, reopen and dispose.
 */
package unnamed;

import java.util.Optional;
import java.util.function.BiConsumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class ResultsPanel extends Composite implements ConnectionSource, ColorSupplier {
    /**
     * Performs open, save, analysis and cancellation for this panel, and receives the calls that
     * activate forwards.
     */
    AnalysisController controller;
    /**
     * Holder whose StackLayout shows one of the query, progress or results pages at a time.
     */
    final Composite contentArea;
    final AnalysisOptionsPanel queryPanel;
    final ProgressPanel progressPanel;
    /**
     * Not final: openResults disposes it and builds a new page for each loaded file, and
     * getActiveResult is empty while its result field is null.
     */
    SchemaResultPage resultsView;
    /**
     * Its topControl also serves as state: queryPanel at the start, progressPanel while an
     * analysis runs, and resultsView once results are shown. onDispose and isAvailable read it.
     */
    final StackLayout contentStack;
    /**
     * Null until setTabItem is called; openResults and resetResults use it, so it must be set
     * before either runs.
     */
    CTabItem tabItem = null;
    Composite infoBar;
    Label userNameLabel;
    Label userIcon;
    Label serverLabel;
    Label databaseLabel;
    Label collectionLabel;
    /**
     * Colour of the constructor's target, which getColor returns when no result is active.
     */
    Color defaultColor;
    boolean resultsModified = false;
    /**
     * A single shared instance, so focus on the panel itself triggers activate.
     */
    final FocusListener focusListener = new ActivateFocusListener(this);
    private ToolItem openItem;
    private ToolItem saveItem;
    private ToolItem runItem;
    private ToolItem documentItem;

    /**
     * The info bar and toolbar are created before contentArea, so in this one-column grid they sit
     * above it, in that order.
     */
    public ResultsPanel(final Composite parent, final AnalysisController controller, final DatabaseTarget target) {
        super(parent, SWT.NONE);
        this.defaultColor = colorFrom(target);
        this.controller = controller;
        this.addFocusListener(focusListener);
        // create layout
        setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(0, 0).setMargins(0, 0)
            .setMarginsAll(0, 0, 0, 0).create());
        // The dispose hook unbinds the active result and cancels an analysis that is still
        // running.
        addDisposeListener(event -> onDispose());
        // create informational toolbar
        createInfoBar(target);
        createToolBar(target);
        // create content area
        contentArea = new Composite(this, SWT.NONE);
        contentArea.setLayoutData(GridDataBuilder.defaults().setGrab(true, true)
            .setAlignment(SWT.FILL, SWT.FILL).create());
        contentStack = new StackLayout();
        contentArea.setLayout(contentStack);
        // All three pages are built up front, and only queryPanel shows until Run or Open switches
        // the stack.
        queryPanel = new AnalysisOptionsPanel(this, target);
        progressPanel = new ProgressPanel(this);
        resultsView = new SchemaResultPage(this);
        // default page : query
        contentStack.topControl = queryPanel;
        // pack
        layout(true, true);
    }

    /**
     * Follows resultsView, then its report, then that report's source; the result is empty if any
     * of them is null, so callers need no null checks.
     */
    private Optional<DatabaseTarget> getActiveResult() {
        return Optional.ofNullable(resultsView)
            .map(el -> el.result)
            .map(AnalysisReport::getSource);
    }

    /**
     * Eight columns hold four icon and label pairs, in the order user, server, database,
     * collection.
     */
    protected void createInfoBar(final DatabaseTarget target) {
        infoBar = new Composite(this, SWT.NONE);
        infoBar.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        infoBar.setLayout(GridLayoutBuilder.empty().setColumns(8).setEqualWidth(false).setSpacing(2, 0)
            .setMargins(0, 0).setMarginsAll(5, 5, 4, 0).create());
        userIcon = new Label(infoBar, SWT.NONE);
        userIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/user.png"));
        userIcon.setLayoutData(GridDataBuilder.fillAll().create());
        userNameLabel = new Label(infoBar, SWT.NONE);
        userNameLabel.setLayoutData(GridDataBuilder.fillAll()
            .setAlignment(SWT.FILL, SWT.CENTER).setGrab(false, false).create());
        final Label serverIcon = new Label(infoBar, SWT.NONE);
        serverIcon.setImage(ImageLoader2
            .getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        serverLabel = new Label(infoBar, SWT.NONE);
        serverLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        final Label databaseIcon = new Label(infoBar, SWT.NONE);
        databaseIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
        databaseLabel = new Label(infoBar, SWT.NONE);
        databaseLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(false, false).create());
        final Label collectionIcon = new Label(infoBar, SWT.NONE);
        // A target that is a database gets a different icon for the last pair than a collection
        // target does.
        if (target.isDatabase()) {
            collectionIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/view_tz.png"));
        } else {
            collectionIcon.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        }
        collectionLabel = new Label(infoBar, SWT.NONE);
        collectionLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1)
            .setGrab(true, false).create());
        // Without a parent name, the user pair is excluded from the grid and takes no cell, so the
        // server pair comes first.
        if (target.getParentName().isPresent()) {
            userNameLabel.setText(target.getParentName().get());
        } else {
            ((GridData) userIcon.getLayoutData()).exclude = true;
            ((GridData) userNameLabel.getLayoutData()).exclude = true;
        }
        // The server label stays empty when the target has no node.
        target.getNode().ifPresent(connection -> serverLabel.setText(connection.getDisplayName()));
        databaseLabel.setText(target.getDatabaseName());
        collectionLabel.setText(target.getName());
    }

    /**
     * Save and documentation start disabled, and only showResults enables them, once a report is
     * on the results page.
     */
    private void createToolBar(final DatabaseTarget databaseTarget) {
        // tool bar holder
        final Composite toolBarHolder = new Composite(this, SWT.NONE);
        toolBarHolder.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(0, 5).create());
        toolBarHolder.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());
        // create tool bar
        final ToolBar toolBar = new ToolBar(toolBarHolder, SWT.FLAT | SWT.RIGHT);
        toolBar.setLayoutData(GridDataBuilder.fillAll().create());
        // Focus on the toolbar activates the panel the same way focus on the panel does.
        toolBar.addFocusListener(new ToolBarFocusListener(this));
        // create tool items
        openItem = new ToolItem(toolBar, 8);
        openItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/open.png"));
        openItem.setToolTipText("Open a comparison configuration");
        openItem.addSelectionListener(new OpenSelectionListener3(this));
        saveItem = new ToolItem(toolBar, 8);
        saveItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/save.png"));
        saveItem.setToolTipText("Save a comparison configuration");
        saveItem.setEnabled(false);
        saveItem.addSelectionListener(new SaveSelectionListener4(this));
        // separator
        final ToolItem separator1 = new ToolItem(toolBar, 2);
        separator1.setWidth(SwtUtils.scale(16));
        final Label separatorLabel1 = new Label(toolBar, SWT.NONE);
        separatorLabel1.setEnabled(false);
        separatorLabel1.setSize(0, 0);
        separator1.setControl(separatorLabel1);
        // analysis items
        runItem = new ToolItem(toolBar, 8);
        runItem.setImage(ImageLoader2.getImage("/t3/utils/fc/16x16/execute.png"));
        runItem.setToolTipText("Run analysis");
        runItem.setText("Run analysis");
        // The listener keeps the constructor's target, so each run analyses that same target.
        runItem.addSelectionListener(new RunSelectionListener(this, databaseTarget));
        // separator
        final ToolItem separator2 = new ToolItem(toolBar, 2);
        separator2.setWidth(SwtUtils.scale(16));
        final Label separatorLabel2 = new Label(toolBar, SWT.NONE);
        separatorLabel2.setEnabled(false);
        separatorLabel2.setSize(0, 0);
        separator2.setControl(separatorLabel2);
        // document
        documentItem = new ToolItem(toolBar, 8);
        documentItem.setImage(ImageLoader2.getImage("/t3/utils/fc/se/16x16/document_layout.png"));
        documentItem.setToolTipText("Generate documentation");
        documentItem.setText(documentItem.getToolTipText());
        documentItem.setEnabled(false);
        documentItem.addSelectionListener(new DocSelectionListener(this));
    }

    /**
     * Disables every toolbar item, so no second run, open, save or export can start while the
     * analysis runs; layout(true) makes the switch to the progress panel visible.
     */
    final void showProgress() {
        openItem.setEnabled(false);
        saveItem.setEnabled(false);
        runItem.setEnabled(false);
        documentItem.setEnabled(false);
        // progress is displayed
        contentStack.topControl = progressPanel;
        contentArea.layout(true);
    }

    /**
     * Enables open, save and documentation but keeps Run disabled, so a panel showing results
     * cannot start another analysis.
     */
    private void showResults() {
        openItem.setEnabled(true);
        saveItem.setEnabled(true);
        runItem.setEnabled(false);
        documentItem.setEnabled(true);
        // show the results page
        contentStack.topControl = resultsView;
        contentArea.layout(true);
    }

    /**
     * Loads a saved results file through the controller; the callback checks for disposal and then
     * switches to the UI thread with asyncExec before it touches any widget.
     */
    final void openResults() {
        try {
            final FileDialog dialog = new FileDialog(getShell(), 4096);
            dialog.setText("Open analysis results");
            dialog.setFilterExtensions(new String[] { "*.3tse", "*" });
            dialog.setFilterNames(new String[] { "Schema Explorer Results (*.3tse)", "All files" });
            // A null from open means the user cancelled, so nothing is loaded.
            if (dialog.open() == null) {
                return;
            }
            // Display, shell and file name are captured here on the UI thread, so the callback
            // does not have to call getShell itself.
            final Display display = getShell().getDisplay();
            final Shell shell = getShell();
            final String path = dialog.getFileName();
            controller.openResults(dialog.getFilterPath(), dialog.getFileName(),
                (BiConsumer<AnalysisReport, Throwable>) (result, throwable) -> {
                    if (isDisposed()) {
                        return;
                    }
                    if (getDisplay().isDisposed()) {
                        return; // window has been disposed - we're shutting down
                    }
                    display.asyncExec(() -> {
                        if (isDisposed() || shell.isDisposed()) {
                            return; // window has been disposed - we're shutting down
                        }
                        // A null report means loading failed; the throwable is shown and the
                        // current page stays as it is.
                        if (result == null) {
                            Dialogs.showError(shell, "Open Results",
                                "Couldn't open analysis results from " + path, throwable);
                        } else {
                            // unbind the previous result before replacing it
                            getActiveResult().ifPresent(db -> db.unbind(controller.getWorkspace()));
                            // The old page is disposed and a fresh one is created, so no widgets
                            // from the previous report remain.
                            resultsView.dispose();
                            resultsView = new SchemaResultPage(this);
                            showResults();
                            showResult(result);
                            // The tab text becomes 'Schema: ' plus database and collection, for
                            // example 'Schema: sales.orders'.
                            tabItem.setText("Schema: " + result.getDatabase() + "." + result.getCollectionName());
                        }
                    });
                });
        } catch (Throwable e) {
            // Any failure while setting up the open is shown and logged instead of escaping the
            // toolbar event.
            Dialogs.showError(getShell(), "Execution Error",
                "Could not execute the operation. Please try again." , e);
            Logger.error(e, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Reachable only after showResults has enabled Save, so resultsView.result is expected to be
     * set. The file dialog prompts before overwriting, and the controller does the actual writing.
     */
    final void saveResults() {
        try {
            final FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            dialog.setOverwrite(true);
            dialog.setText("Save analysis results");
            dialog.setFilterExtensions(new String[] { "*.3tse", "*" });
            dialog.setFilterNames(new String[] { "Schema Explorer Results (*.3tse)", "All files" });
            String file = resultsView.result.getFile();
            // A report with an empty file name gets one built from its database and collection,
            // for example 'sales' and 'orders' give 'sales_orders.3tse'.
            if (file.isEmpty()) {
                file = resultsView.result.getDatabase()
                    + "_" + resultsView.result.getCollectionName() + ".3tse";
            }
            // The dialog opens in the report's stored directory.
            dialog.setFilterPath(resultsView.result.getPath());
            dialog.setFileName(file);
            if (dialog.open() == null) {
                return;
            }
            final String filename = dialog.getFileName();
            final String path = dialog.getFilterPath();
            controller.saveResults(resultsView.result, path, filename, getShell());
        } catch (Throwable e) {
            Dialogs.showError(getShell(), "Execution Error",
                "Could not execute the operation. Please try again.", e);
            Logger.error(e, "Could not execute the operation. Please try again.");
        }
    }

    /**
     * Ignored once the panel or its progress panel is disposed, because progress may still arrive
     * after the tab has closed.
     */
    public void updateProgress(final int done, final int total) {
        if (isDisposed() || SwtUtils.isNullOrDisposed(progressPanel)) {
            return;
        }
        // Zero done shows the waiting message; otherwise, for example, 3 and 10 give 'Progress: 3
        // of 10'.
        if (done == 0) {
            progressPanel.setStatusText("Running query (this may take a while, especially if random documents are sampled) ...");
        } else {
            progressPanel.setStatusText(String.format("Progress: %d of %d", done, total));
        }
        // A zero or negative total leaves the bar untouched and avoids a division by zero. Integer
        // division truncates, so 1 of 3 gives 33, and a done count above the total is capped at
        // 100.
        if (total > 0) {
            final int v = Math.min(100, 100 * done / total);
            progressPanel.setProgress(v);
        }
    }

    /**
     * Fills and shows the results page for a finished analysis; a disposed panel is skipped, and a
     * null report is skipped with an error log.
     */
    public void showResult(final AnalysisReport result) {
        if (isDisposed()) {
            return;
        }
        if (result == null) {
            Logger.error("Can't show analysis result - it's null");
            return;
        }
        // progress = 100%
        progressPanel.cancelButton.setEnabled(false);
        progressPanel.progressBar.setSelection(100);
        // set the results
        resultsView.showResult(result);
        // show results
        showResults();
        // on Linux, repack and relayout instead of focusing the tree
        if (!Platform2.isLinux()) {
            resultsView.resultTree.setFocus();
        } else {
            resultsView.pack();
            resultsView.getParent().redraw();
            // The final layout is queued with asyncExec, so it runs later on the UI thread, after
            // the current event.
            resultsView.getDisplay().asyncExec(() -> resultsView.getParent().layout(true, true));
        }
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    public void setTabItem(final CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    /**
     * Returns the colour of the active report's source when a report is loaded, otherwise the
     * colour of the constructor's target.
     */
    @Override
    public Color getColor() {
        return getActiveResult().map(el -> colorFrom(el)).orElse(defaultColor);
    }

    public static Color colorFrom(final DatabaseTarget db) {
        return db.getColor();
    }

    /**
     * Called by both focus listeners when the panel or its toolbar gains focus; it only forwards
     * to fireCompletion on the controller.
     */
    protected void activate() {
        controller.fireCompletion();
    }

    private void onDispose() {
        // unbind the current result from the workspace
        getActiveResult().ifPresent(db -> db.unbind(controller.getWorkspace()));
        // The progress panel on top means an analysis is still running, so the controller is asked
        // to cancel this panel's task.
        if (contentStack.topControl == progressPanel) {
            controller.cancelTask(this);
        }
    }

    public void resetResults() {
        // unbind the current result from the workspace
        getActiveResult().ifPresent(db -> db.unbind(controller.getWorkspace()));
        // reset the modification state
        resultsModified = false;
        // The page status and the tab folder are refreshed after the flag changes; tabItem must
        // already be set.
        resultsView.updateStatus();
        tabItem.getParent().redraw();
    }

    @Override
    public ServerConnection getClient() {
        return getActiveResult().map(db -> db.getNode().orElse(null)).orElse(null);
    }

    @Override
    public boolean isAvailable() {
        // True while the query or progress page is on top, and false once results are shown.
        return this.contentStack.topControl != this.resultsView;
    }

    @Override
    public String getDatabase() {
        // Database and namespace come from the active report's target and are null when no report
        // is loaded.
        return getActiveResult().map(r -> r.getDatabaseName()).orElse(null);
    }

    @Override
    public String getNamespace() {
        return getActiveResult().map(r -> r.getName()).orElse(null);
    }
}
