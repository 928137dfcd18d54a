/*
 * A wizard page that previews how CSV input will be imported. It shows a row of import options, a
 * grid of the named columns (name, type, include) and a JSON preview of one document at a time.
 * setCsvSource must run before refresh. refresh reads up to previewRowCount raw rows, sizes the
 * per-column arrays in settings, infers each column's type, rebuilds the grid and regenerates the
 * previews. Grid edits go back into settings through applyEmptyFlags and applyColumnTypes, which
 * use fieldList to turn a grid row into an original column index. The empty-field and escape
 * listeners change settings and then call updatePreview.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.text.IDocument;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditBindings;
import org.eclipse.nebula.widgets.nattable.edit.config.DefaultEditConfiguration;
import org.eclipse.nebula.widgets.nattable.export.config.DefaultExportBindings;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.cell.AlternatingRowConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.hover.HoverLayer;
import org.eclipse.nebula.widgets.nattable.layer.CompositeLayer;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.cell.AggregateConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.cell.ColumnOverrideLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.layer.command.ConfigureScalingCommand;
import org.eclipse.nebula.widgets.nattable.print.config.DefaultPrintBindings;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.SelectionModel;
import org.eclipse.nebula.widgets.nattable.selection.config.DefaultSelectionLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.style.theme.ThemeConfiguration;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.painter.layer.GridLineCellLayerPainter;
import org.eclipse.nebula.widgets.nattable.painter.layer.NatGridLayerPainter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

public class DataGridPanel extends AbstractWizardPage {

    private CodeEditor documentViewer;      // shows preview
    /**
     * One JSON text per preview document, filled by updatePreview and read by showCurrentDocument
     * at documentIndex; while it is null, showCurrentDocument returns without touching the viewer.
     */
    private List jsonPreviews = null;

    /**
     * Shared with the listeners and with PreviewDataProvider; the per-column arrays arrayFlags,
     * fieldSpecs and fieldFlags are indexed by original column position.
     */
    final CsvOptions settings;
    /**
     * Null until setCsvSource; refresh substitutes an empty source if it is still null.
     */
    private RewindableCsvReader csvImporter = null;
    /** The source the importer reads; reload opens it again. */
    ReadableSource currentInput;
    /**
     * Upper bound on rows read; inferColumnTypes lowers it to the number actually read (100
     * requested, 42 read gives 42), which then also caps forward navigation and the documents
     * generated.
     */
    int previewRowCount = 100;

    private Composite optionsPanel;
    /**
     * Disposed and recreated by every refreshTable.
     */
    private NatTable table;
    private final ValueCodec2 typeConverters;
    /**
     * Copy of settings.skippedFields made in initColumns; its size decides the length of every
     * per-column array.
     */
    List columnNames;

    /**
     * Zero-based index into jsonPreviews; -1 means nothing is shown yet, and showCurrentDocument
     * turns any out-of-range value into 0.
     */
    private int documentIndex = -1;
    private Label documentNumberLabel = null;
    private Label optionsLabel;

    // non-empty header names paired with their original column index
    List<Pair<String, Integer>> fieldList = Collections.emptyList();

    private static final int ROW_HEIGHT = 18;
    private static final int DEFAULT_COLUMN_WIDTH = 100;

    /**
     * Config labels that registerColumnLabels attaches to grid columns 0, 1 and 2, so NatTable
     * configurations can target one column.
     */
    public static String COLUMN_ONE_LABEL = "ColumnOneLabel";
    public static String COLUMN_TWO_LABEL = "ColumnTwoLabel";
    public static String COLUMN_THREE_LABEL = "ColumnThreeLabel";

    public static String EXCLUDED_LABEL = "ExcludedLabel";
    public static String INCLUDED_LABEL = "IncludedLabel";

    public static String NOT_EDITABLE_LABEL = "NotEditable";

    /**
     * No reader exists after construction, so setCsvSource must be called before refresh.
     */
    public DataGridPanel(CsvOptions settings, String title, ValueCodec2 typeConverters,
        PropertyStore parent)
    {
        super(title, parent);
        this.settings = settings;
        this.typeConverters = typeConverters;
    }

    /**
     * Create importer options
     * @param cp Composite to add to
     */
    private void createImportOptions(Composite cp) {
        Composite c = new Composite(cp, SWT.NONE);
        c.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
        c.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).setSpan(2, 3).setAlignment(SWT.FILL, SWT.FILL).create());
        // The three radio buttons share composite c, so SWT keeps them mutually exclusive. Each
        // one maps to one EmptyValuePolicy.
        Button emptyNull = new Button(c, SWT.RADIO);
        emptyNull.setText("Import empty fields as Null");
        // Each radio starts selected only if it matches the policy already stored in settings.
        emptyNull.setSelection(settings.emptyFieldStrategy == EmptyValuePolicy.MAKE_NULL);
        emptyNull.addSelectionListener(new ImportModeListener(this, EmptyValuePolicy.MAKE_NULL));
        PopupHelper.createInfoButton(c, "Choose this option to include empty values with the value Null.", 200)
            .setLayoutData(GridDataBuilder.defaults().create());

        Button emptyString = new Button(c, SWT.RADIO);
        emptyString.setText("Import empty fields as empty strings");
        emptyString.setSelection(settings.emptyFieldStrategy == EmptyValuePolicy.MAKE_EMPTY_STRING);
        emptyString.addSelectionListener(new ImportModeListener(this, EmptyValuePolicy.MAKE_EMPTY_STRING));
        PopupHelper.createInfoButton(c, "Choose this option to include empty values as empty strings.", 200)
            .setLayoutData(GridDataBuilder.defaults().create());

        Button skipEmpty = new Button(c, SWT.RADIO);
        skipEmpty.setText("Don't include empty fields");
        skipEmpty.setSelection(settings.emptyFieldStrategy == EmptyValuePolicy.EXCLUDE);
        skipEmpty.addSelectionListener(new ImportModeListener(this, EmptyValuePolicy.EXCLUDE));
        PopupHelper.createInfoButton(c, "Choose this option to exclude empty values.", 200)
            .setLayoutData(GridDataBuilder.defaults().create());

        // This and the following checkboxes are added to cp directly, not to c, so each one shares
        // a grid row in cp with its info button.
        Button skipEscape = new Button(cp, SWT.CHECK);
        skipEscape.setText("Escape control characters in strings (with \\)");
        skipEscape.setSelection(settings.escapeControlChars);
        skipEscape.addSelectionListener(new EscapeToggleListener(this, skipEscape));
        skipEscape.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // The delimiter is put into the text once, when the option is built.
        PopupHelper.createInfoButton(cp, "Control characters \\r, \\n, delimiter (" +
            settings.delimiter + ") escape (\\) will be prepended with \\", 200)
            .setLayoutData(GridDataBuilder.defaults().setGrab(true, true).create());

        Button skipLeadingSpaces = new Button(cp, SWT.CHECK);
        skipLeadingSpaces.setText("Trim leading spaces");
        skipLeadingSpaces.setSelection(settings.trimLeadingSpaces);
        skipLeadingSpaces.addSelectionListener(new CheckBoxRefreshListener(this, skipLeadingSpaces));
        skipLeadingSpaces.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        PopupHelper.createInfoButton(cp, "Ignore spaces at the beginning of the fields.", 200)
            .setLayoutData(GridDataBuilder.defaults().setGrab(true, true).create());

        Button skipNestedDocuments = new Button(cp, SWT.CHECK);
        skipNestedDocuments.setText("Don't infer document structure");
        skipNestedDocuments.setSelection(settings.noNestedFields);
        skipNestedDocuments.addSelectionListener(new CheckBoxReloadListener(this,
            skipNestedDocuments));
        skipNestedDocuments.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        PopupHelper.createInfoButton(cp, "By default dots (.) in header names " +
            "are interpreted as embedded documents. " +
            "Choose this option to replace all dots with underscore (" + settings.arrayKeySeparator + ") and make all documents flat.", 200)
            .setLayoutData(GridDataBuilder.defaults().setGrab(true, true).create());

        Button skipTrailingSpaces = new Button(cp, SWT.CHECK);
        skipTrailingSpaces.setText("Trim trailing spaces");
        skipTrailingSpaces.setSelection(settings.trimTrailingSpaces);
        skipTrailingSpaces.addSelectionListener(new ButtonRefreshListener(this, skipTrailingSpaces));
        skipTrailingSpaces.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        PopupHelper.createInfoButton(cp, "Ignore spaces at the end of the fields.", 200)
            .setLayoutData(GridDataBuilder.defaults().setGrab(true, true).create());

        Button skipArrayDetection = new Button(cp, SWT.CHECK);
        skipArrayDetection.setText("Don't detect arrays");
        // Unlike the other checkboxes, this one always starts unchecked instead of reading a
        // stored setting.
        skipArrayDetection.setSelection(false);
        skipArrayDetection.addSelectionListener(new ButtonReloadListener(this, skipArrayDetection));
        skipArrayDetection.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        PopupHelper.createInfoButton(cp, "Header names such as arr.0 , arr.1, arr.2 etc. are detected as part of an array arr: [ ... ]. " +
            "Choose this option to disable array detection.", 400)
            .setLayoutData(GridDataBuilder.defaults().setGrab(true, true).create());
    }

    @Override
    protected GridLayoutBuilder getGridLayout() {
        // Three equal columns; createContent spans every child across all three.
        return GridLayoutBuilder.empty().setColumns(3).setEqualWidth(true)
            .setSpacing(10, 10).setMargins(10, 10);
    }

    @Override
    protected void createContent(Composite composite) {
        // Scaled so the minimum size holds at higher display DPI.
        getShell().setMinimumSize(SwtUtils.scaleWidth(800), SwtUtils.scaleHeight(600));
        composite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, true)
            .setMinimumSize(600, 175).create());
        // Both trim flags are forced on before createImportOptions reads them, so the two trim
        // checkboxes always start checked.
        settings.trimLeadingSpaces = true;
        settings.trimTrailingSpaces = true;
        Composite optionsComposite = new Composite(composite, SWT.NONE);
        optionsComposite.setLayoutData(GridDataBuilder.fillAll()
            .setSpan(3, 1)
            .setGrab(true, false).create());
        optionsComposite.setLayout(PopupHelper.createGridLayout(6));
        createImportOptions(optionsComposite);

        Label separator = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);
        separator.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER)
            .setGrab(true, false)
            .setSpan(3, 1).setHints(-1, 16).create());


        // The options grid goes in first and the JSON preview second, so they end up on the left
        // and right of the sash.
        SashForm sash = new SashForm(composite, SWT.HORIZONTAL);
        sash.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, true)
            .setSpan(3, 1).create());
        createOptionsHeader(sash);

        createPreviewPanel(sash);
        // The page is complete as soon as it is built; nothing here blocks finishing.
        setPageComplete(true);
        composite.getParent().layout(true, true);
    }

    /**
     * Loads the preview rows from the input into memory
     */
    private void loadPreview() {
        // Only the reference is kept, so any reassignment of skippedFields during the read is
        // undone at the end.
        List<String> saveNames = settings.skippedFields; // preserve original state

        // read preview rows
        csvImporter.init();

        try {
            // Only fills the reader; the returned rows are not used here.
            csvImporter.readRawRows(previewRowCount);
        } catch (RuntimeException ie) {
            csvImporter.reopenAsRaw();
            csvImporter.setThrowable(ie);
        }

        settings.skippedFields = saveNames;
    }

    @Override
    public void refresh() {
        try {
            // Without a source the page logs the problem and continues on an empty input, which
            // yields no columns and no rows.
            if (csvImporter == null) {
                Logger.error(new NullPointerException(
                    "csvImporter has not been initialized. " +
                        "Did you call setCsvSource(.)? Will set to " +
                        "empty"
                ));
                setCsvSource(new CharSequenceReaderSource(""));
            }

            // The order matters: initColumns needs the loaded headers, and inferColumnTypes needs
            // the columnNames that initColumns sets.
            loadPreview();

            initColumns();

            inferColumnTypes();

        } catch (IOException e) {
            // An I/O error is reported, but the grid and preview below are still rebuilt from
            // whatever state already exists.
            Logger.error(e);
            Dialogs.showException(getShell(), "Error", e);
        }

        refreshTable();
        updatePreview(previewRowCount);
    }

    /**
     * Init column names, flags and field list.
     */
    private void initColumns() throws IOException {
        // Starts from the beginning of the input before the headers are fetched.
        csvImporter.rewind();
        assert settings.skippedFields != null;
        // A copy, so later changes to skippedFields don't change columnNames.
        columnNames = new ArrayList<>(settings.skippedFields);

        // reset flags
        if ((settings.arrayFlags == null)
            ||
            (settings.arrayFlags.length != columnNames.size())
            ) {
            settings.arrayFlags = new Boolean[columnNames.size()];
            Arrays.fill(settings.arrayFlags, false);
        }

        // reset column types
        if ((settings.fieldSpecs == null)
            ||
            (settings.fieldSpecs.length != columnNames.size())
        ) {
            settings.fieldSpecs = new BsonType[columnNames.size()];
            Arrays.fill(settings.fieldSpecs, BsonType.STRING);
        }


        // reset field flags
        if ((settings.fieldFlags == null)
            ||
            (settings.fieldFlags.length != settings.skippedFields.size())) {
            settings.fieldFlags = new Boolean[columnNames.size()];
            Arrays.fill(settings.fieldFlags, false);
        }

        // Non-null headers replace both fieldList and fieldFlags; null headers leave fieldList as
        // it was (empty at first).
        Pair<List<Pair<String, Integer>>, Boolean[]> result = filterEmptyHeaders(csvImporter.getHeaders());
        if (result != null) {
            fieldList = result.getFirst();
            settings.fieldFlags = result.getSecond();
        }
        // Example: 5 columns with one unnamed give 4 fields, so the label changes; it is never set
        // back to its first text.
        if (fieldList.size() != settings.skippedFields.size()) {
            optionsLabel.setText("Import fields. Columns without name ignored.");
        }
    }

    /**
     * Filters out empty headers
     * @param headers the header names to filter
     * @return Result consisting of filtered list and booleans
     * Returns null if headers is null
     */
    private Pair<List<Pair<String, Integer>>, Boolean[]>
    filterEmptyHeaders(List<String> headers)
    {
        // Null headers give null, which initColumns treats as "keep the previous state".
        if (headers == null)
            return null;

        // Example: ["a", "", "c"] gives keys [(a,0), (c,2)] and flags [false, true, false]; names
        // made only of spaces are not empty and are kept.
        ArrayList<Pair<String, Integer>> keys = new ArrayList<>();

        Boolean[] keySign = new Boolean[headers.size()];
        Arrays.fill(keySign, false);
        for (int i = 0; i < headers.size(); i++) {
            if (headers.get(i).isEmpty()) {
                keySign[i] = true;
            } else {
                keys.add(new Pair<>(headers.get(i), i));
            }
        }
        return new Pair<>(keys, keySign);
    }

    /**
     * Create panel that manages import options
     * @param parent container to add to
     */
    private void createOptionsHeader(Composite parent) {
        // The left pane of the sash; refreshTable puts the grid into optionsPanel, and initColumns
        // writes to optionsLabel, so this must be built before refresh.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, true).create());
        composite.setLayout(PopupHelper.createGridLayout(1));

        optionsLabel = new Label(composite, SWT.LEFT);
        optionsLabel.setText("Import options");
        optionsLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, false).create());

        // Its layout is set later by createTable.
        optionsPanel = new Composite(composite, SWT.NONE);
        optionsPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true)
        .setIndent(0, 5)
            .create());
    }

    /**
     * Refresh the table
     */
    private void refreshTable() {
        // update Column data
        if (table != null)
            table.dispose();
        // Projects the settings arrays onto the named fields through their original indexes; with
        // fieldList [(a,0), (c,2)], columnTypes becomes [fieldSpecs[0], fieldSpecs[2]], and
        // arrayFlags becomes the grid's include marks.
        Boolean[] emptyFlags = new Boolean[fieldList.size()];
        BsonType[] columnTypes = new BsonType[fieldList.size()];

        ArrayList<String> nameList = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < fieldList.size(); i++) {
            Pair<String, Integer> cf = fieldList.get(i);
            index = cf.getSecond();

            emptyFlags[i] = settings.arrayFlags[index];
            columnTypes[i] = settings.fieldSpecs[index];
            nameList.add(cf.getFirst());
        }
        // createTable returns null when the lengths differ, but the loop above makes all three
        // equal.
        table = createTable(optionsPanel, nameList, columnTypes, emptyFlags);
    }

    /**
     * Counts the number of conversions
     * @param index the column index
     * @return a Pair of (success, failure) counts, or null if not possible
     */
    final Pair<Integer, Integer> countConversions(int index) throws IOException {
        // Reads the preview rows again from the start; this runs each time the grid's type column
        // is edited.
        csvImporter.rewind();
        List<List<String>> rows = csvImporter.readRawRows(previewRowCount);
        // A mismatch between fieldSpecs and columnNames returns null, which PreviewDataProvider
        // turns into an IllegalStateException.
        if (   (settings.fieldSpecs == null)
            || (columnNames == null)
            || (settings.fieldSpecs.length != columnNames.size()))
        {
            return null;
        }

        int countSuccess = 0;
        int countFailures = 0;

        for (int i = 0; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            // Rows too short to hold the column are skipped and counted neither way.
            if ((index >= columnNames.size()) || (index >= row.size())) continue;
            String field = row.get(index);
            assert index < settings.fieldSpecs.length;
            BsonType specBoth = settings.fieldSpecs[index];
            // A value succeeds when parsing it with the configured type reports that same type;
            // otherwise an empty field still counts as a success and anything else as a failure,
            // so "" and "abc" that fail to parse give (1, 1).
            if (!specBoth.equals(CsvDocumentReader.parseTypedValue(specBoth, field).getFirst())) {
                if (field.isEmpty()) {
                    countSuccess++;
                }
                else{
                    countFailures++;
                }

            } else
                countSuccess++;
        }
        return new Pair<>(countSuccess, countFailures);
    }

    private void inferColumnTypes() throws IOException {
        // Reads from the start again; the row count found here becomes the new previewRowCount.
        csvImporter.rewind();
        List<List<String>> rows = csvImporter.readRawRows(previewRowCount);
        if (rows.size() != previewRowCount) previewRowCount = rows.size();

        // Makes sure fieldSpecs has one entry per column before the loop below writes into it.
        if (settings.fieldSpecs == null || settings.fieldSpecs.length != (columnNames.size())) {
            settings.fieldSpecs = new BsonType[columnNames.size()];
            Arrays.fill(settings.fieldSpecs, BsonType.STRING);
        }

        // do only what is required for preview: Fill the columns with data
        ArrayList<ArrayList<String>> cols = new ArrayList<>(columnNames.size());
        for (int i = 0; i < columnNames.size(); i++) {
            cols.add(new ArrayList<>(previewRowCount));
        }

        // load the data into the columns
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            for (int j = 0; j < columnNames.size(); j++) {
                if ((j >= row.size())) continue;
                cols.get(j).add(row.get(j));
            }
        }

        // infer the types
        for (int i = 0; i < columnNames.size(); i++) {
            // Every column, named or not, gets a detected type, which replaces any type chosen
            // earlier in the grid.
            settings.fieldSpecs[i] = CsvDocumentReader.detectType(cols.get(i).toArray(new String[cols.get(i).size()]));
        }
    }

    /** ----------- JSON preview panel ------------- */

    private void createPreviewPanel(Composite parent) {
        // The right pane: a five-cell top row (title, caption, back, number, forward) above the
        // JSON viewer.
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, true).create());
        composite.setLayout(PopupHelper.createGridLayout(1));

        Composite topLayout = new Composite(composite, SWT.NONE);
        topLayout.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL)
            .setGrab(true, false).create());
        topLayout.setLayout(PopupHelper.createGridLayout(5));

        Label label = new Label(topLayout, SWT.LEFT);
        label.setText("JSON output preview");
        label.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());

        Label label2 = new Label(topLayout, SWT.RIGHT);
        label2.setText("Document number: ");
        label2.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());


        // Back stops at the first document.
        addNavButton(topLayout,true, () -> {
            if (documentIndex > 0)
                documentIndex--;
            showCurrentDocument();
            return null;
        });
        documentNumberLabel = new Label(topLayout, 9);
        documentNumberLabel.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).create());
        documentNumberLabel.setText("WWW");
        documentNumberLabel.setAlignment(SWT.CENTER);
        // Forward stops at previewRowCount - 1; if there are fewer previews than that,
        // showCurrentDocument resets the index to the first one.
        addNavButton(topLayout, false, () -> {
            if (documentIndex < (previewRowCount - 1))
                documentIndex++;
            showCurrentDocument();
            return null;
        });

        documentViewer = new CodeEditor(composite, SWT.BORDER, 41, null);
        documentViewer.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
    }

    /**
     * Rebuilds every preview document for the named fields and shows the current one; it is called
     * after each option or grid change.
     */
    final void updatePreview(int maxEntries) {
        List<String> fieldNames = fieldList.stream().map(Pair::getFirst).collect(Collectors.toList());

        try {
            // Check and change to nesting.
            if (!csvImporter.options.noNestedFields && !RewindableCsvReader.hasNoConflictingPaths(fieldNames)) {
                Dialogs.openInformation(getShell(),"Warning", "Field names do not correspond to a valid JSON, therefore we "
                    +
                    "make all documents flat and replace dots with underscore");
                csvImporter.options.noNestedFields = true;
                csvImporter.reset();
            }

            // A new list on each call, so earlier previews are dropped.
            jsonPreviews = new ArrayList<>();
            csvImporter.rewind();
        } catch (Exception iae) { // the file source throws its IOException undeclared
            Logger.error(iae);
        }
        // Reads at most maxEntries documents and keeps the text produced for each by the type
        // mapper.
        csvImporter
            .readDocuments(maxEntries)
            .forEach(
            sp -> jsonPreviews.add(typeConverters.getTypeMapper().mapType(sp).text)
        );
        showCurrentDocument();
    }

    private void showCurrentDocument() {
        // Cleared first so the label stays blank on the early return.
        documentNumberLabel.setText("");
        if ((documentViewer == null) || (jsonPreviews == null)) {
            return;
        }
        IDocument doc = documentViewer.getDocument();
        Integer docIDx = 1;
        // An index of -1, or one past the end after fewer documents were read, is reset to the
        // first document (index 0, label "1"); otherwise index 4 shows "5".
        if ((documentIndex >= 0) && (documentIndex < jsonPreviews.size())) {
            docIDx = documentIndex + 1;
        }
        else {
            documentIndex = docIDx - 1;
        }
        // With no documents the viewer and label are both emptied.
        if (jsonPreviews.size() > 0) {
            doc.set((String) jsonPreviews.get(documentIndex));
            documentNumberLabel.setText(docIDx.toString());
        } else {
            doc.set("");
            documentNumberLabel.setText("");
        }
    }

    /**
     * Add a small nav button to the container
     * @param composite container
     * @param backward if going backward or forward
     * @param action action to execute when this button is called
     */
    private static void
    addNavButton(Composite composite, boolean backward, Supplier action)
    {
        // Each button gets its own flat toolbar, aligned to the end of its cell.
        ToolBar tb = new ToolBar(composite, SWT.FLAT);
        tb.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.END, SWT.CENTER).create());
        ToolItem ti = new ToolItem(tb,   SWT.PUSH);
        if (backward) {
            ti.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_left_tz.png"));
        } else {
            ti.setImage(ImageLoader2.getImage("/t3/utils/fc/docsview/16x16/arrow_right_tz.png"));
        }
        // Both callers pass lambdas that change documentIndex, show the document and return null.
        ti.addSelectionListener(new SupplierSelectionAdapter(action));
    }

    @Override
    public boolean performFinish() {
        // Settings are saved only when the superclass agrees to finish.
        boolean finish = super.performFinish();
        if (finish) {
            if (settings != null) {
                settings.save();
            }
        }
        return finish;
    }

    /**
     * Writes each grid row's flag back to the original column; with fieldList [(a,0), (c,2)], grid
     * row 1 lands in arrayFlags[2]. The assertions check importSettings, while the writes go to
     * this page's settings, which is also what PreviewDataProvider passes.
     */
    void applyEmptyFlags(CsvOptions importSettings, Boolean[] emptyFlags,
        List<Pair<String, Integer>> usedFieldsWithSources)
    {
        assert emptyFlags.length == usedFieldsWithSources.size();
        assert importSettings != null && importSettings.arrayFlags != null && importSettings.arrayFlags.length >= emptyFlags.length;
        for (int i = 0; i < emptyFlags.length; i++) {
            Boolean flag = emptyFlags[i];
            int originalIndex = usedFieldsWithSources.get(i).getSecond();
            assert originalIndex < settings.arrayFlags.length;
            settings.arrayFlags[originalIndex] = flag;
        }
    }

    /**
     * Same mapping as applyEmptyFlags, for types: grid row i is written to fieldSpecs at the
     * original index of fieldList entry i.
     */
    void applyColumnTypes(CsvOptions importSettings, BsonType[] columnTypes,
        List<Pair<String, Integer>> usedFieldsWithIndexes)
    {
        assert columnTypes.length == usedFieldsWithIndexes.size();
        assert importSettings != null && importSettings.fieldSpecs != null && importSettings.fieldSpecs.length >= columnTypes.length;
        for (int i = 0; i < columnTypes.length; i++) {
            BsonType type = columnTypes[i];
            int originalIndex = usedFieldsWithIndexes.get(i).getSecond();
            assert originalIndex < settings.fieldSpecs.length;
            settings.fieldSpecs[originalIndex] = type;
        }
    }

    private NatTable createTable(Composite parent,
        ArrayList<String> columnNames,
        BsonType[] types, Boolean[] marks)
    {
        // Returns null, and builds no table, when the three inputs differ in length.
        if ((columnNames.size() != types.length) || (types.length != marks.length))
            return null;

        // The grid is the only child of parent, so a single-column layout is enough.
        parent.setLayout(GridLayoutBuilder.defaultSpacing().create());
        // Create Column data provider
        PreviewDataProvider dataProvider =

            new PreviewDataProvider(this, columnNames, types, marks);
        // create Data layer
        DataLayer dataLayer = new DataLayer(dataProvider);
        // Default sizes apply to every body row and column.
        dataLayer.setDefaultRowHeight(ROW_HEIGHT);
        dataLayer.setDefaultColumnWidth(DEFAULT_COLUMN_WIDTH);

        // create Hover layer
        HoverLayer hoverLayer = new HoverLayer(dataLayer);

        // create selection layer with selection service
        SelectionLayer selectionLayer = new SelectionLayer(hoverLayer, false);
        SelectionModel model = new SelectionModel(selectionLayer);
        // Only one cell can be selected at a time.
        model.setMultipleSelectionAllowed(false);
        selectionLayer.setSelectionModel(model);
        selectionLayer.addConfiguration(new DefaultSelectionLayerConfiguration());

        selectionLayer.setLayerPainter(new GridLineCellLayerPainter());

        // create viewport layer
        ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);

        // configuration for column labels
        BooleanLabelAccumulator emptyLabelAcc =
            new BooleanLabelAccumulator(this, marks);

        // Per-column labels, the boolean-mark labels and alternating-row labels are combined so
        // that each cell carries all of them.
        ColumnOverrideLabelAccumulator columnLabelAccumulator = new ColumnOverrideLabelAccumulator(
            dataLayer);
        AggregateConfigLabelAccumulator aggregateLabelAccumulator =
            new AggregateConfigLabelAccumulator();
        aggregateLabelAccumulator.add(columnLabelAccumulator);
        aggregateLabelAccumulator.add(emptyLabelAcc);
        aggregateLabelAccumulator.add(new AlternatingRowConfigLabelAccumulator(dataLayer));

        dataLayer.setConfigLabelAccumulator(aggregateLabelAccumulator);


        // create header layers
        DefaultColumnHeaderDataProvider headerColumnProvider =
            new DefaultColumnHeaderDataProvider(new String[] {
                "Field Name", "Type", "Include" });
        // The header row uses the same row height as the body.
        DataLayer columnHeaderDataLayer =
            new DefaultColumnHeaderDataLayer(headerColumnProvider);
        columnHeaderDataLayer.setDefaultRowHeight(ROW_HEIGHT);

        HoverLayer columnHoverLayer = new HoverLayer(columnHeaderDataLayer, false);
        ColumnHeaderLayer columnHeaderLayer =
            new ColumnHeaderLayer(columnHoverLayer, viewportLayer,
                selectionLayer, false);
        columnHeaderLayer.addConfiguration(new ColumnHeaderConfig(this, columnHoverLayer));

        // build the composite layer
        CompositeLayer compositeLayer = new CompositeLayer(1, 2);
        compositeLayer.setChildLayer(GridRegion.COLUMN_HEADER, columnHeaderLayer, 0, 0);

        compositeLayer.setChildLayer(GridRegion.BODY, viewportLayer, 0, 1);
        compositeLayer.addConfiguration(new DefaultExportBindings());
        compositeLayer.addConfiguration(new DefaultPrintBindings());
        compositeLayer.addConfiguration(new DefaultEditBindings());
        compositeLayer.addConfiguration(new DefaultEditConfiguration());

        // Autoconfigure is off, so the configurations added next take effect only through the
        // configure call below.
        NatTable natTable = new NatTable(parent, 537987840,
            compositeLayer, false);
        natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
        natTable.addConfiguration(new EditorRegistryConfig(this));

        natTable.doCommand(new ConfigureScalingCommand(new HorizontalDpiConverter(this),
            new VerticalDpiConverter(this)));
        // Must follow every addConfiguration above; configurations added after this call would not
        // be applied.
        natTable.configure();
        natTable.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        natTable.getParent().redraw();

        // Deferred with asyncExec so the layout pass runs after the current event has been
        // handled.
        natTable.getDisplay().asyncExec(
            () -> natTable.getParent().layout(true, true)
        );
        ThemeConfiguration theme2 = new AppThemeConfiguration();
        theme2.addThemeExtension(new GrayTextTheme(this));
        theme2.addThemeExtension(new ReadOnlyTheme(this));
        natTable.setTheme(theme2);

        natTable.setLayerPainter(new NatGridLayerPainter(natTable, ROW_HEIGHT));
        natTable.setBackground(new AppThemeConfiguration().getColumnHeaderBgColor());

        registerColumnLabels(columnLabelAccumulator);
        return natTable;
    }

    /**
     * Column 0 is the field name, column 1 the type and column 2 the include mark, matching the
     * header labels.
     */
    private void registerColumnLabels(ColumnOverrideLabelAccumulator columnLabelAccumulator) {
        columnLabelAccumulator.registerColumnOverrides(0, COLUMN_ONE_LABEL);
        columnLabelAccumulator.registerColumnOverrides(1, COLUMN_TWO_LABEL);
        columnLabelAccumulator.registerColumnOverrides(2, COLUMN_THREE_LABEL);
    }

    /**
     * The reader is built on the same settings object, so options changed on the page are what it
     * reads with; the old reader is simply replaced.
     */
    public void setCsvSource(ReadableSource s) {
        this.currentInput = s;
        this.csvImporter = new RewindableCsvReader(s, settings);
    }

    /** Opens the source again (header options changed) and rebuilds grid and preview. */
    final void reload(ReadableSource input) {
        setCsvSource(input);
        refresh();
    }
}
