/*
 * Shows one collection comparison. While it runs, a Working tab shows the settings, the document
 * counts, a progress bar and a cancel button; once it is done, tabs show an overview table, the
 * differing documents and the many-to-many matches. A StackLayout switches between the two folders
 * by changing topControl. The constructor builds both folders, and initTabs then runs the
 * comparator on the host's shared executor; its callbacks reach ComparisonProgressListener, and
 * its result comes back through showComparison on the UI thread. Source and target are acquired
 * from the host's listener registry on construction and released in dispose.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormat;
import org.pmw.tinylog.Logger;

public class ComparisonResultView extends Composite {
    private final ComparisonHost host;
    private StackLayout stack;
    private TabFolder progressTabs;
    Label statusLabel;
    ProgressBar progressBar;
    Button cancelButton;
    private TabFolder resultTabs;
    private TabItem overviewTab;
    private Composite overviewPanel;
    private TableViewer propertyViewer;
    private Table propertyTable;
    private TabItem differencesTab;
    private SyncViewContainer differencesView;
    private TabItem multipleMatchesTab;
    private DocumentTable multipleMatchesView;
    /**
     * Set by the background task once the comparison returns; it stays null until then.
     */
    private DiffResult comparison = null;
    /**
     * The comparator, the progress listener and getComparisonSettings all read this stored value
     * rather than the object passed in.
     */
    final ComparisonConfig settings;
    final String comparisonName;
    private final ServerConnection source;
    private final ServerConnection target;
    Label sourceCollectionLabel;
    Label sourceServerLabel;
    Label sourceFilterLabel;
    Label targetCollectionLabel;
    Label targetServerLabel;
    Label targetFilterLabel;
    Label sourceCountLabel;
    Label targetCountLabel;
    Label matchFieldsLabel;
    Label compareFieldsLabel;
    Label configLabel;

    /**
     * Created in initTabs; the cancel button and the dispose listener both call cancel on it.
     */
    CancellableTask comparator;

    public ComparisonResultView(Composite parent, ComparisonConfig settings, String comparisonName, ServerConnection source, ServerConnection target, ComparisonHost host) {
        super(parent, SWT.NONE);

        this.host = host;
        // Keeps what settings.copy() returns instead of the caller's object.
        this.settings = settings.copy();
        this.comparisonName = comparisonName;
        this.source = source;
        this.target = target;
        // Each acquire here has a matching release in dispose, so the two sides must stay paired.
        this.host.getListenerRegistry().acquire(source);
        this.host.getListenerRegistry().acquire(target);

        this.stack = new StackLayout();
        setLayout(stack);

        // Must run before initTabs, which sets the progress bar's maximum and puts progressTabs on
        // top of the stack.
        createWorkingTab();

        initTabs();
        // Cancels only while the progress folder is on top; once showComparison swaps in
        // resultTabs, disposing the view cancels nothing.
        addDisposeListener(event -> {
            if (stack.topControl == progressTabs) {
                Logger.debug("Cancelling comparison");
                comparator.cancel();
            }
        });
    }

    /**
     * Builds the progress folder: a two-column grid of caption and value labels that
     * showCollectionInfo fills, a centred progress area, and an empty composite at the bottom.
     */
    private void createWorkingTab() {
        progressTabs = new TabFolder(this, SWT.BORDER | SWT.TOP);
        TabItem workingTab = new TabItem(progressTabs, SWT.NONE);
        workingTab.setText("Working");

        Composite workingComposite = new Composite(progressTabs, SWT.NONE);
        workingComposite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        workingComposite.setLayout(GridLayoutBuilder.defaultSpacing().create());
        {
            Composite gridArea = new Composite(workingComposite, SWT.NONE);
            gridArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
            // Captions sit in the first column and values in the second; equal width is off, so
            // the caption column stays as narrow as its text.
            gridArea.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).create());
            {
                new Label(gridArea, SWT.NONE).setText("Configuration:");
                this.configLabel = new Label(gridArea, SWT.NONE);
                configLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Source server:");
                this.sourceServerLabel = new Label(gridArea, SWT.NONE);
                sourceServerLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Source collection:");
                this.sourceCollectionLabel = new Label(gridArea, SWT.NONE);
                sourceCollectionLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Source filter query:");
                this.sourceFilterLabel = new Label(gridArea, SWT.NONE);
                sourceFilterLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Target server:");
                this.targetServerLabel = new Label(gridArea, SWT.NONE);
                targetServerLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Target collection:");
                this.targetCollectionLabel = new Label(gridArea, SWT.NONE);
                targetCollectionLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Target filter query:");
                this.targetFilterLabel = new Label(gridArea, SWT.NONE);
                targetFilterLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Match fields:");
                this.matchFieldsLabel = new Label(gridArea, SWT.NONE);
                matchFieldsLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                new Label(gridArea, SWT.NONE).setText("Compare fields:");
                this.compareFieldsLabel = new Label(gridArea, SWT.NONE);
                compareFieldsLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
            }
            Composite progressArea = new Composite(workingComposite, SWT.NONE);
            progressArea.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
            progressArea.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(5, 5).create());
            {
                // The count labels start empty; onDocumentCounts fills them when the comparator
                // reports its totals.
                sourceCountLabel = new Label(progressArea, SWT.NONE);
                sourceCountLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
                sourceCountLabel.setAlignment(SWT.CENTER);
                targetCountLabel = new Label(progressArea, SWT.NONE);
                targetCountLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
                targetCountLabel.setAlignment(SWT.CENTER);
                statusLabel = new Label(progressArea, SWT.NONE);
                statusLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).create());
                statusLabel.setText("Comparing collections");
                statusLabel.setAlignment(SWT.CENTER);
                progressBar = new ProgressBar(progressArea, SWT.SMOOTH | SWT.HORIZONTAL);
                progressBar.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
                // The maximum is set later in initTabs, to match the scaling in
                // ComparisonProgressListener.onProgress.
                progressBar.setMinimum(0);
                cancelButton = new Button(progressArea, SWT.PUSH);
                cancelButton.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).setAlignment(SWT.CENTER, SWT.CENTER).create());
                cancelButton.setText("Cancel");
                // The listener reaches back into this view's cancelButton, statusLabel and
                // comparator fields.
                cancelButton.addSelectionListener(new CancelButtonListener(this));
            }
            // Grabs extra space in both directions alongside the grid area, so the progress area
            // keeps its natural height.
            Composite dummy = new Composite(workingComposite, SWT.NONE);
            dummy.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        }

        workingTab.setControl(workingComposite);
    }

    /**
     * Builds the result folder and its three tabs, sizes the progress bar, then creates the
     * comparator and submits the run. The listener is attached before execute, so the task never
     * runs without it.
     */
    private void initTabs() {
        resultTabs = new TabFolder(this, SWT.BORDER | SWT.TOP);
        createOverviewTab();
        createDifferencesTab();
        createMultipleMatchesTab();
        // Only on Windows are the tab contents given the widget background colour.
        if (Platform2.isWindows()) {
            overviewPanel.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            multipleMatchesView.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            differencesView.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        }
        resultTabs.layout();

        // 5,120 ticks. ComparisonProgressListener scales completed over total by the same 1024 *
        // 5, so 1000 of 1000 documents fills the bar exactly.
        final int manyDocs = 1024 * 5;
        progressBar.setMaximum(manyDocs);

        comparator = new CollectionComparator(getShell());
        comparator.setListener(new ComparisonProgressListener(this));

        // The progress folder is shown first; showComparison later swaps in resultTabs.
        stack.topControl = progressTabs;
        pack();

        // Runs on the host's four-thread pool rather than the UI thread. The task builds the
        // DiffResult, populates its entries and hands it to showComparison, which posts back to
        // the UI thread.
        host.getExecutor().execute(() -> {
            ComparisonResult result = comparator.compare(settings, source.getClient(), target.getClient());
            comparison = new DiffResult(result);
            comparison.populateEntries();
            showComparison(comparison);
        });
        // Set after submitting because the task may wait for a free pool thread; later status
        // updates replace this text.
        statusLabel.setText("Waiting to run...");
    }

    /**
     * The overview is a two-column property table whose input is the list of PropertyRow values
     * built in showComparison.
     */
    private void createOverviewTab() {
        overviewTab = new TabItem(resultTabs, SWT.NONE);
        overviewTab.setText("Overview");

        overviewPanel = new Composite(resultTabs, SWT.NONE);

        propertyTable = new Table(overviewPanel, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
        propertyTable.setHeaderVisible(true);
        propertyTable.setLinesVisible(true);
        TableColumn keyColumn = new TableColumn(propertyTable, SWT.NONE);
        keyColumn.setText("Property");
        TableColumn valueColumn = new TableColumn(propertyTable, SWT.NONE);
        valueColumn.setText("Value");

        TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableColumnLayout.setColumnData(keyColumn, new ColumnWeightData(1));
        // Weights 1 and 2 give the value column two thirds of the width; for example, a 600-pixel
        // table splits into 200 and 400.
        tableColumnLayout.setColumnData(valueColumn, new ColumnWeightData(2));
        overviewPanel.setLayout(tableColumnLayout);

        propertyViewer = new TableViewer(propertyTable);
        new TableViewerColumn(propertyViewer, keyColumn).setLabelProvider(new KeyLabelProvider2(this));
        new TableViewerColumn(propertyViewer, valueColumn).setLabelProvider(new ValueLabelProvider2(this));
        // ArrayContentProvider turns the List passed to setInput into one row per PropertyRow; the
        // label providers cast each element to PropertyRow.
        propertyViewer.setContentProvider(ArrayContentProvider.getInstance());

        overviewTab.setControl(overviewPanel);
    }

    private void createDifferencesTab() {
        differencesTab = new TabItem(resultTabs, SWT.NONE);
        differencesTab.setText("Differences");

        differencesView = new SyncViewContainer(resultTabs, true);
        differencesView.setSourceConnection(source);
        differencesView.setTargetConnection(target);
        // Loads a first page before any rows are set; showComparison sets the rows and loads the
        // first page again.
        differencesView.loadDocuments(0, AppSettings.getInstance().getInitialPageSize());
        differencesTab.setControl(differencesView);
    }

    private void createMultipleMatchesTab() {
        multipleMatchesTab = new TabItem(resultTabs, SWT.NONE);
        multipleMatchesTab.setText("Multiple Matches (n:m)");

        // Takes this view as its owner; showComparison later fills it with the result's match
        // summaries through setItems.
        multipleMatchesView = new DocumentTable(resultTabs, this);
        multipleMatchesTab.setControl(multipleMatchesView);
    }

    @Override
    public void dispose() {
        Logger.debug("disposing comparison result tab");
        // Releases the two registry holds taken in the constructor, then disposes the differences
        // view explicitly before super disposes the composite.
        host.getListenerRegistry().release(source);
        host.getListenerRegistry().release(target);
        differencesView.dispose();
        super.dispose();
    }

    /**
     * Turns a finished DiffResult into overview rows, configures the differences view from the
     * result's config and swaps the stack to the result folder. It is called from the background
     * task, so the work is posted with asyncExec. Disposal is checked before posting and again
     * inside, since the tab can close in between.
     */
    private void showComparison(DiffResult diffResult) {
        if (isDisposed()) {
            return;
        }
        getDisplay().asyncExec(() -> {
            if (isDisposed()) {
                return;
            }
            ComparisonResult result = diffResult.getComparison();

            List<PropertyRow> model = new ArrayList<>();
            model.add(new PropertyRow("Comparison", comparisonName));
            model.add(new PropertyRow("Comparison started", result.getStartTime().toString()));
            // Without an end time, the end row and the duration row are left out; with one, the
            // end row is labelled as cancelled or finished from isCancelled.
            if (result.getEndTime() != null) {
                model.add(new PropertyRow(result.isCancelled() ? "Comparison cancelled at" : "Comparison finished", result.getEndTime().toString()));
                // Joda's word-based format gives text such as "1 minute and 5 seconds" when start
                // and end are 65 seconds apart.
                model.add(new PropertyRow("Duration", new Period(result.getStartTime(), result.getEndTime()).toString(PeriodFormat.wordBased())));
            }
            model.add(new PropertyRow("# Source documents analyzed", "" + result.getSourceDocumentCount()));
            model.add(new PropertyRow("# Target documents analyzed", "" + result.getTargetDocumentCount()));
            // Rows with an empty key and value act as blank separators between groups.
            model.add(new PropertyRow("", ""));
            model.add(new PropertyRow("# Identical documents", "" + result.getIdenticalCount()));
            model.add(new PropertyRow("# Differing documents", "" + diffResult.getDiffingEntries().size()));
            model.add(new PropertyRow("# Documents with no target match", "" + diffResult.getSourceOnlyEntries().size()));
            // The first value counts source documents in summaries that have more than one target
            // id; the second counts target documents in summaries that have more than one source
            // id.
            Pair<Integer, Integer> mm = MatchSummary.countMultipleMatches(result.getMatchSummaries());
            model.add(new PropertyRow("# Source documents with multiple target matches", "" + mm.getFirst()));
            model.add(new PropertyRow("# Source documents with missing match fields", "" + result.getSourceMissingMatchFieldCount()));
            model.add(new PropertyRow("# Documents with no source match", "" + diffResult.getTargetOnlyEntries().size()));
            model.add(new PropertyRow("# Target documents with multiple source matches", "" + mm.getSecond()));
            model.add(new PropertyRow("# Target documents with missing match fields", "" + result.getTargetMissingMatchFieldCount()));
            model.add(new PropertyRow("", ""));

            // The settings come from the result rather than the view's stored copy, so the table
            // shows the config the comparison reports.
            ComparisonConfig config = result.getSource();
            CollectionConfig s = config.getSourceConfig();
            CollectionConfig t = config.getTargetConfig();

            String sourceColl = result.getSource().getSourceConfig().getDatabaseName() + "." + result.getSource().getSourceConfig().getCollectionName();
            model.add(new PropertyRow("Source connection", s.getConnectionInfo().getName()));
            model.add(new PropertyRow("Source server", s.getConnectionInfo().toShortString()));
            model.add(new PropertyRow("Source collection", sourceColl));
            model.add(new PropertyRow("Source filter query", result.getSource().getSourceConfig().getFilterQuery().replace("\n", "").replace("\r", "").replace("\t", " ")));
            String targetColl = result.getSource().getTargetConfig().getDatabaseName() + "." + result.getSource().getTargetConfig().getCollectionName();
            model.add(new PropertyRow("", ""));
            model.add(new PropertyRow("Target connection", t.getConnectionInfo().getName()));
            model.add(new PropertyRow("Target server", t.getConnectionInfo().toShortString()));
            model.add(new PropertyRow("Target collection", targetColl));
            model.add(new PropertyRow("Target filter query", result.getSource().getTargetConfig().getFilterQuery().replace("\n", "").replace("\r", "").replace("\t", " ")));
            model.add(new PropertyRow("", ""));
            model.add(new PropertyRow("Match fields", config.describeMatchFields()));
            model.add(new PropertyRow("Compare fields", config.describeComparisonFields()));

            // The differences view is configured from the result's config before its rows are set
            // and its first page loaded.
            differencesView.updateHeaders(s, t);
            differencesView.setDocumentSelection(config.getCompareMode());
            differencesView.setDocumentFilter(config.getEffectiveMatchFields());
            differencesView.setDocumentSorter(config.getComparisonFields());
            // A column list is passed only in IGNORE_FIELDS mode; every other mode passes null.
            differencesView.setDocumentColumns(config.getCompareMode() == ComparisonMode.IGNORE_FIELDS ? config.getIgnoredFields() : null);

            propertyViewer.setInput(model);
            differencesView.setRows(diffResult.getAllEntriesSorted());
            differencesView.loadDocuments(0, AppSettings.getInstance().getInitialPageSize());
            multipleMatchesView.setItems(result.getMatchSummaries());

            // Changing topControl here also stops the dispose listener from cancelling the
            // comparator.
            stack.topControl = resultTabs;

            // On Linux the folder is packed, its parent redrawn, and the full recursive layout
            // deferred with another asyncExec; on other platforms this composite is simply laid
            // out.
            if (Platform2.isLinux()) {
                resultTabs.pack();
                resultTabs.getParent().redraw();
                resultTabs.getDisplay().asyncExec(() -> resultTabs.getParent().layout(true, true));
            } else {
                layout();
            }
        });
    }

    public ServerConnection getSource() {
        return source;
    }

    public ServerConnection getTarget() {
        return target;
    }

    /**
     * Returns the stored value from settings.copy(), not the object given to the constructor.
     */
    public ComparisonConfig getComparisonSettings() {
        return settings;
    }
}
