/*
 * Base wizard page that lets the user choose which columns of a SQL table to import, how each maps
 * to a MongoDB field, and how to convert them, with a paged JSON preview. createContent builds the
 * option selectors, the column table, the preview pane and a two-thread executor. loadSchema
 * fetches column info off the UI thread. onSchemaLoaded then binds stored settings and check
 * states and sets a MappedTable as table input. Every option change, edit or check toggle calls
 * regeneratePreview, which queries on the executor. onPreviewGenerated hands the resulting
 * documents back to the UI thread for paging.
 */
package unnamed;

import static unnamed.GridDataBuilder.fillAll;
import static unnamed.GridLayoutBuilder.defaultSpacing;
import static unnamed.Platform2.isWindows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.function.Function;
import java.util.stream.Stream;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

/**
 * A page that maps the columns of a SQL table to MongoDB document fields and
 * previews the resulting JSON documents.
 */
public abstract class DatabaseRegistry extends AbstractWizardPage {
    /**
     * Created in createContent and shut down when the table is disposed; runs the preview queries,
     * so regeneratePreview needs createContent to have run first.
     */
    private ExecutorService executor;

    /**
     * Latest preview request; regeneratePreview cancels the previous one before starting another.
     */
    private CompletableFuture previewFuture = null;
    /**
     * Written by the three selectors and the embed checkbox. loadSettings replaces it with a
     * PropertyBackedOptions over schemaProperties when a schema loads. copySettings hands out a
     * copy rather than this instance.
     */
    protected ConversionOptions settings = new ConversionOptions();

    /**
     * Set only in onSchemaLoaded; it is the table viewer's input, runs preview queries and builds
     * the final schema, so it is null until a schema has loaded.
     */
    private MappedTable previewBuilder = null;

    /**
     * Pending column-info request for currentSource; cancelled when loadSchema starts another.
     */
    private CompletableFuture schemaFuture = null;
    /**
     * Source table whose schema was last requested; compared by identity with getSourceTable() to
     * decide whether to reload.
     */
    private SqlTableTarget currentSource = null;

    private OptionCombo nullHandlingSelector;
    private OptionCombo errorHandlingSelector;

    Button embedCheckbox;
    private OptionCombo arrayCreationSelector;

    protected Table table;
    protected TableViewer tableViewer;

    /**
     * Checked columns in table order, recomputed by each regeneratePreview; empty until the first
     * preview.
     */
    protected List elements = Collections.emptyList();

    /**
     * Turns each preview DocumentNode into the text shown in the JSON editor.
     */
    private final ValueCodec2 documentService = new BsonValueFormatter();
    private CodeEditor jsonEditor;
    private Label pageLabel = null;

    /**
     * Index of the shown document; may leave the valid range until updatePreviewText wraps it with
     * floorMod.
     */
    private int pageIndex = 0;
    /**
     * Formatted JSON text of each preview document, one entry per page.
     */
    private final List documents = new ArrayList<>();

    /**
     * Settings node for the current connection id and schema id. Its "checked" child maps column
     * names to booleans; stays null until a schema loads.
     */
    private PropertyStore schemaProperties = null;

    protected DatabaseRegistry(String imageUrl, PropertyStore registry) {
        super(imageUrl, registry);
    }

    /**
     * Load the settings against the current schema mapping.
     */
    protected void loadSettings() {
        // Requires createContent to have built the selectors and schemaProperties to be set.
        // onSchemaLoaded calls it before setting the table input, so the selectors show the stored
        // options.
        settings = new PropertyBackedOptions(schemaProperties);

        nullHandlingSelector.select(settings.getNullPolicy());
        errorHandlingSelector.select(settings.getDefaultResultPolicy());

        arrayCreationSelector.select(settings.getMode());
        embedCheckbox.setSelection(settings.allowsNesting());
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void createContent(Composite parent) {
        final Composite optionsComposite = new Composite(parent, SWT.NONE);
        // Six cells per row give two rows. The first row holds the NULL label, selector and help
        // icon, then the error label, selector and help icon. The second row holds the array
        // label, selector and help icon, then the two-cell checkbox and its help icon.
        optionsComposite.setLayout(defaultSpacing().setColumns(6).create());
        optionsComposite
                .setLayoutData(fillAll().setGrab(true, false).create());

        new Label(optionsComposite, SWT.NONE).setText("SQL NULL values: ");

        nullHandlingSelector = new ClassEnumChoiceGroup(optionsComposite, NullSqlFieldStrategy.class, settings.getNullPolicy(), (Function<NullSqlFieldStrategy, String>) NullSqlFieldStrategy::getLabel);
        nullHandlingSelector.setLayoutData(GridDataBuilder.fillAll().create());

        // Each selector listener stores the chosen constant in settings and rebuilds the preview;
        // the other two selectors follow the same pattern.
        nullHandlingSelector.addListener(mode -> {
            settings.setNullSqlFieldStrategy((NullSqlFieldStrategy) mode);
            regeneratePreview();
        });

        SwtUtils.addHelpIcon(optionsComposite, "How to handle SQL NULL values");

        new Label(optionsComposite, SWT.NONE).setText("On error: ");
        errorHandlingSelector = new ClassEnumChoiceGroup(optionsComposite, BadFieldStrategy.class, settings.getDefaultResultPolicy(), (Function<BadFieldStrategy, String>) BadFieldStrategy::getLabel);
        errorHandlingSelector.setLayoutData(GridDataBuilder.fillAll().create());

        errorHandlingSelector.addListener(policy -> {
            settings.setBadFieldStrategy((BadFieldStrategy) policy);
            regeneratePreview();
        });
        SwtUtils.addHelpIcon(optionsComposite, "How to handle errors on data import");

        new Label(optionsComposite, SWT.NONE).setText("Array creation: ");
        arrayCreationSelector = new ClassEnumChoiceGroup(optionsComposite, FieldNameMode.class, settings.getMode(), (Function<FieldNameMode, String>) FieldNameMode::getLabel);
        arrayCreationSelector.setLayoutData(GridDataBuilder.fillAll().create());

        arrayCreationSelector.addListener(strategy -> {
            settings.setArrayStrategy((FieldNameMode) strategy);
            regeneratePreview();
        });

        SwtUtils.addHelpIcon(optionsComposite, FieldNameMode.getDescription());

        embedCheckbox = new Button(optionsComposite, SWT.CHECK);
        // Spanning two cells lets the checkbox and its help icon fill the three cells left after
        // the array-creation row.
        embedCheckbox.setLayoutData(fillAll().setSpan(2, 1).create());
        embedCheckbox.setText("Enable embedded document creation");
        embedCheckbox.setSelection(settings.allowsNesting());
        embedCheckbox.addSelectionListener(new EmbedOptionListener(this));
        SwtUtils.addHelpIcon(optionsComposite, "Merge fields with names in the dot notation into embedded" +
                " documents:\n\ne.g. name.first, name.last --> name: {first: \"..\", last:\"..\"}");

        final ResizableSashForm sashForm = new ResizableSashForm(parent, SWT.HORIZONTAL);
        sashForm.setLayoutData(fillAll().setGrab(true, true).create());

        createTable(sashForm);
        createPreview(sashForm);

        // Created after the table exists, so the dispose listener below can be attached to it.
        executor = Executors.newFixedThreadPool(2, NamedThread.threadFactory
                ("SqlSchemaExplorer"));

        getTable().addDisposeListener(event -> {
            executor.shutdown();
        });
    }

    protected void createTable(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);

        composite.setLayoutData(fillAll().setGrab(true, true).create());

        // SWT.CHECK gives each row a checkbox; only checked rows end up in elements.
        table = new Table(composite, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        table.setHeaderVisible(true);

        if (isWindows()) {
            table.setLinesVisible(false);
        } else {
            table.setLinesVisible(true);
        }

        final TableColumn columnName = new TableColumn(table, SWT.NONE);
        columnName.setText("Column Name");

        final TableColumn typeName = new TableColumn(table, SWT.NONE);
        typeName.setText("SQL Type");

        final TableColumn fieldName = new TableColumn(table, SWT.NONE);
        fieldName.setText("Field name");

        final TableColumn javaType = new TableColumn(table, SWT.NONE);
        javaType.setText("Mongo Type");

        // Weights are relative, so on a 900-pixel wide table the 30/15/30/15 split (total 90)
        // gives columns of about 300, 150, 300 and 150 pixels.
        final TableColumnLayout tableColumnLayout = new TableColumnLayout();
        tableColumnLayout.setColumnData(columnName, new ColumnWeightData(30));
        tableColumnLayout.setColumnData(typeName, new ColumnWeightData(15));
        tableColumnLayout.setColumnData(fieldName, new ColumnWeightData(30));
        tableColumnLayout.setColumnData(javaType, new ColumnWeightData(15));

        tableViewer = new TableViewer(table);
        tableViewer.setContentProvider(new TableContentProvider());

        // Turns on column tooltips so the field-name column's error text can appear on hover.
        ColumnViewerToolTipSupport.enableFor(tableViewer, 2);

        new TableViewerColumn(tableViewer, columnName).setLabelProvider(new ColumnNameLabelProvider());
        new TableViewerColumn(tableViewer, typeName).setLabelProvider(new TypeColumnLabelProvider());
        TableViewerColumn column1 = new TableViewerColumn(tableViewer,
                fieldName);
        // Colours and tooltips the field-name cells from errorMessages.
        column1.setLabelProvider(new ErrorColorLabelProvider
                (this));

        // Editing a field name or its Mongo type rebuilds the preview, so invalid names show up in
        // errorMessages.
        column1.setEditingSupport(new FieldNameEditingSupport(tableViewer)
                .setOnChange(this::regeneratePreview));

        TableViewerColumn column2 = new TableViewerColumn(tableViewer,
                javaType);
        column2.setLabelProvider(new FieldTypeLabelProvider());

        column2.setEditingSupport(new FieldTypeEditingSupport(tableViewer)
                .setOnChange(this::regeneratePreview));

        // TableColumnLayout applies its weights only as the layout of the composite that directly
        // holds the table.
        composite.setLayout(tableColumnLayout);

        // A selection event whose detail is SWT.CHECK means a row checkbox was toggled; plain row
        // selection is ignored.
        table.addListener(SWT.Selection, (Event event) -> {
            if (event.detail == SWT.CHECK) {
                regeneratePreview();

                // Before any schema loads there is no node to persist into. Afterwards the check
                // state is stored by column name so onSchemaLoaded can restore it.
                if (schemaProperties != null) {
                    // entry has been checked/ de-checked
                    TableItem ti = (TableItem) event.item;
                    schemaProperties.getNode("checked")
                            .setProperty(((MappedColumn) ti.getData()).getColumnName(),
                                    ti.getChecked());
                }
            }
        });
    }

    protected void createPreview(final Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(fillAll().setGrab(true, true).create());
        composite.setLayout(defaultSpacing().create());

        final Composite options = new Composite(composite, SWT.NONE);
        options.setLayoutData(fillAll().setGrab(true, false).create());
        options.setLayout(defaultSpacing().setColumns(2).create());

        final Label label = new Label(options, SWT.LEFT);
        label.setText("JSON output preview");
        label.setLayoutData(fillAll().setAlignment(SWT.BEGINNING, SWT.CENTER)
                .setGrab(true, false).create());

        // Four columns hold the caption, previous button, page number and next button in one row.
        Composite arrows = new Composite(options, SWT.RIGHT);
        arrows.setLayoutData(fillAll().create());
        arrows.setLayout(defaultSpacing().setColumns(4).create());

        Label previewNoLabel = new Label(arrows, SWT.NONE);
        previewNoLabel.setText("Document number: ");
        previewNoLabel.setLayoutData(fillAll().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).create());

        createNavButton(arrows, true, this::showPreviousPreview);

        pageLabel = new Label(arrows, SWT.NONE);
        pageLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.CENTER, SWT.CENTER).create());
        pageLabel.setText("---");
        pageLabel.setAlignment(SWT.CENTER);

        createNavButton(arrows, false, this::showNextPreview);

        jsonEditor = new CodeEditor(composite, SWT.BORDER, 41,
                null);

        jsonEditor.setLayoutData(fillAll().setGrab(true, true)
                .create());
    }

    /**
     * With no documents the index is left alone and updatePreviewText shows "-". Otherwise the
     * index may step past the end, e.g. from 2 to 3 with three documents, and is wrapped there.
     */
    protected void showNextPreview() {
        if (!documents.isEmpty()) {
            pageIndex++;
        }
        updatePreviewText();
    }

    /**
     * Stepping back from index 0 gives -1, which updatePreviewText wraps to the last document.
     */
    protected void showPreviousPreview() {
        if (!documents.isEmpty()) {
            pageIndex--;
        }
        updatePreviewText();
    }

    protected void updatePreviewText() {
        IDocument doc = jsonEditor.getDocument();

        String before = pageLabel.getText();

        if (documents.isEmpty()) {
            pageLabel.setText("-");
            doc.set("");
        } else {
            // floorMod keeps the index in range for both directions. With three documents, 3
            // becomes 0 (shown as "1") and -1 becomes 2 (shown as "3").
            pageIndex = Math.floorMod(pageIndex, documents.size());
            doc.set((String) documents.get(pageIndex));
            pageLabel.setText(pageIndex + 1 + "");
        }

        // A length change such as "9" to "10" or "-" to "1" may need a wider label. The third
        // parent is the preview composite, which is laid out again so the arrow row resizes.
        if (before.length() != pageLabel.getText().length()) {
            pageLabel.getParent().getParent().getParent().layout(true, true);
        }
    }

    /**
     * Builds a flat toolbar with one push item showing a left or right arrow; selecting it runs
     * onSelect.
     */
    private static void createNavButton(Composite parent, boolean left, Runnable onSelect) {
        ToolBar tb = new ToolBar(parent, SWT.FLAT);
        tb.setLayoutData(fillAll().create());

        ToolItem ti = new ToolItem(tb, SWT.PUSH);

        if (left)
            ti.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
        else
            ti.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));

        ti.addSelectionListener(new RunnableSelectionAdapter2(onSelect));
    }

    /**
     * Load the schema of the current source table; an already loaded table is
     * only reloaded when forced.
     */
    protected void loadSchema(boolean force) {
        // Identity check: a different source object, or force, triggers a reload; otherwise
        // nothing happens.
        if (currentSource != getSourceTable() || force) {
            currentSource = getSourceTable();
            // Captured now so the schema is paired with the query of the table it was requested
            // for.
            QueryExecution query = ((TableInfo2) currentSource.getData()).getQuery();

            // Clears the old columns at once so they are not shown while the new schema loads.
            getTableViewer().setInput(null);

            if (schemaFuture != null) {
                schemaFuture.cancel(true);
            }

            schemaFuture = ((TableInfo2) currentSource.getData()).getColumnsInfoAsync().whenComplete((schema, ex) -> {
                // A cancelled request is dropped without touching the UI.
                if (ex instanceof CancellationException) return;
                // Completion may arrive off the UI thread, so widget work is posted to the display
                // thread and skipped if the table is already disposed.
                getShell().getDisplay().asyncExec(() -> {
                    if (!SwtUtils.isDisposed(getTable())) {
                        onSchemaLoaded((TableSchema) schema, (Throwable) ex, query);
                    }
                });
            });
        }
    }

    protected void onSchemaLoaded(TableSchema schema, Throwable error, QueryExecution source) {
        // On failure the table is left empty and an error dialog shows; settings and
        // previewBuilder stay as they were.
        if (error != null) {
            getTableViewer().setInput(null);
            Dialogs.showErrorWithException(getShell(), "SQL Table Schema",
                    "Error reading schema", error);
        } else {
            // Stored settings are scoped first by connection id, then by schema id, so the same
            // table on two connections keeps separate options.
            schemaProperties = getWizardSettings().getNode(
                    source.getConnection().getId().toString())
                    .getNode(
                            schema.getId());

            // Must run before setInput and regeneratePreview so both use the stored options for
            // this schema.
            loadSettings();

            getTableViewer()
                    .setInput(previewBuilder = new MappedTable
                            (source, schema, schemaProperties));

            PropertyStore checked = schemaProperties.getNode
                    ("checked");

            // Restores each row's check state by column name; columns with no stored value default
            // to checked.
            Stream.of(getTable().getItems()).forEach(item -> {
                item.setChecked(checked.getBoolean(((MappedColumn) item.getData()).getColumnName(), true));
            });

            regeneratePreview();
        }
    }

    /**
     * Maps field names to problem messages from the last InvalidFieldNameException. It is cleared
     * on every preview result and read by ErrorColorLabelProvider.
     */
    final Map errorMessages = new HashMap<>();

    /**
     * Read-only view of the checked columns from the last regeneratePreview.
     */
    public List getElements() {
        return Collections.unmodifiableList(this.elements);
    }

    /**
     * Builds the final schema from the checked columns, so it needs a loaded schema and at least
     * one regeneratePreview.
     */
    public TableSchema generateDocument() {
        return previewBuilder.buildSchema(elements);
    }

    /**
     * Reads table items, so it must be called on the UI thread; the query itself runs on the
     * executor.
     */
    final void regeneratePreview() {
        if (previewFuture != null) {
            previewFuture.cancel(true);
        }

        elements = Stream.of(getTable().getItems())
                .filter(TableItem::getChecked)
                .map(Widget::getData).map(MappedColumn.class::cast)
                .collect(Collectors.toList());

        // Hands previewBuilder the checked columns, the value 10 and the current settings on a
        // worker thread.
        previewFuture = CompletableFuture.supplyAsync(() ->
                previewBuilder.query(elements, 10, settings), executor).
                whenComplete((l, r) -> {
                    if (r instanceof CancellationException) return;

                    // supplyAsync wraps failures in CompletionException; unwrapping lets
                    // onPreviewGenerated test for InvalidFieldNameException directly.
                    Throwable e = (r instanceof CompletionException
                            && r.getCause() != null) ? r.getCause() : r;

                    onPreviewGenerated(l, e);
                });
    }

    /**
     * Runs on the executor thread. errorMessages is updated here, then all widget work is posted
     * to the UI thread.
     */
    protected void onPreviewGenerated(List doc, Throwable throwable) {
        errorMessages.clear();

        if (throwable instanceof InvalidFieldNameException) {
            errorMessages.putAll(((InvalidFieldNameException) throwable).getProblems());
        }

        getShell().getDisplay().asyncExec(() -> {
            if (throwable != null) {
                // Invalid field names get no dialog; they appear as coloured cells and tooltips
                // after the refresh below. Any other error is logged and shown.
                if (!(throwable instanceof InvalidFieldNameException)) {
                    Logger.debug(throwable, "create JSON preview");
                    Dialogs.showErrorWithException(getShell(), "Create JSON",
                            "Error creating preview", throwable);
                }
                setDocuments(Collections.emptyList());
            }

            else if (doc != null) {
                setDocuments(doc);
                // An empty but successful result still clears the preview and tells the user no
                // documents were found.
                if (doc.isEmpty()) {
                    Dialogs.openInformation(getShell(), "SQL to Mongo",
                            "No documents found");
                }
            }

            else {
                setDocuments(Collections.emptyList());
            }

            // Refreshing makes the label providers read the new errorMessages.
            getTableViewer().refresh();
        });
    }

    /**
     * pageIndex is not reset; updatePreviewText wraps it, so with index 7 and three new documents
     * the preview shows index 1, labelled "2".
     */
    protected void setDocuments(List docs) {
        documents.clear();

        docs.stream().map(d -> documentService.getTypeMapper().mapType((DocumentNode) d).text)
                .forEach(documents::add);

        updatePreviewText();
    }

    @Override
    public void refresh() {
        // Reloads only when the source table changed since the last load.
        loadSchema(false);
        super.refresh();
    }

    @Override
    public void setVisible(boolean visible) {
        // Showing the page reloads only if the source table object changed while it was hidden.
        if (visible && currentSource != getSourceTable()) {
            refresh();
        }

        super.setVisible(visible);
    }

    /**
     * Supplies the table to convert; its data must be a TableInfo2, and loadSchema compares the
     * result by identity.
     */
    protected abstract SqlTableTarget getSourceTable();

    protected Table getTable() {
        return table;
    }

    protected TableViewer getTableViewer() {
        return tableViewer;
    }

    /**
     * Returns a new ConversionOptions built from the current settings, so the page can keep
     * editing its own.
     */
    public ConversionOptions copySettings() {
        return new ConversionOptions(settings);
    }
}
