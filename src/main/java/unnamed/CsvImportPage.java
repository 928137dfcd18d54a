/*
 * Builds a wizard page where the user picks the CSV delimiter, text qualifier, first line and
 * header option, and sees a table preview of the parsed source. Each option widget gets a small
 * listener object that writes into the shared csvSettings and calls refresh. refresh rereads the
 * source from the start and rebuilds the preview table's columns and rows. setCsvSource2 must run
 * before the first refresh, because loadPreview resets and reads the reader it creates. When the
 * wizard finishes successfully the settings are saved.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.pmw.tinylog.Logger;

public class CsvImportPage extends AbstractWizardPage {
    /**
     * Package-private so the listener classes can write the chosen options straight into it before
     * calling refresh.
     */
    CsvOptions csvSettings;
    private Table previewTable;
    private Composite previewComposite;
    /**
     * Cap on rows read for the preview and the number shown in the label; it starts at 100 and
     * drops to the real row count when the source is shorter.
     */
    private int previewRows;

    private List headers;

    /**
     * Stays null until setCsvSource2 runs; while null, loadPreview logs an error and leaves the
     * table untouched.
     */
    private RewindableCsvReader csvParser = null;

    /**
     * Last character typed into the "Other" field, shared by the two Other-delimiter listeners so
     * that switching back to the Other radio button restores it.
     */
    char otherDelimiter = ',';

    private Label previewLabel = null;

    /**
     * The reader is built with the same csvSettings object the listeners change, so later option
     * changes reach it through that shared object.
     */
    public void setCsvSource2(DocumentSource source) {
        csvParser = new RewindableCsvReader(source, csvSettings);
    }

    public CsvImportPage(CsvOptions csvSettings, String title, PropertyStore propertyStore) {
        super(title, propertyStore);

        previewRows = 100;
        this.csvSettings = csvSettings;
    }

    @Override
    protected GridLayoutBuilder getGridLayout() {
        return GridLayoutBuilder.empty()
                .setColumns(1)
                .setEqualWidth(true)
                .setMargins(10, 10)
                .setSpacing(10, 10);
    }

    @Override
    protected void createContent(Composite content) {

        content.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, true)
                .setMinimumSize(1000, 175)
                .setHints(1000, -1)
                .build());

        // Two-column grid, so the delimiter group and the options group sit side by side above the
        // preview.
        Composite options = new Composite(content, SWT.NONE);
        options.setLayoutData(GridDataBuilder.fillAll()
                .setAlignment(SWT.FILL, SWT.FILL)
                .setGrab(true, false)
                .build());

        options.setLayout(PopupHelper.createGridLayout(2));

        createDelimiterGroup(options);
        createOptionsGroup(options);

        new Label(content, SWT.SEPARATOR | SWT.HORIZONTAL).setLayoutData(
                GridDataBuilder.fillAll()
                        .setAlignment(SWT.FILL, SWT.CENTER)
                        .setGrab(true, false)
                        .build());
        createPreviewArea(content);
        // Marked complete at once, so the user can finish without touching any option.
        setPageComplete(true);
    }

    protected void createPreviewArea(Composite content) {

        Composite previewArea = new Composite(content, SWT.NONE);
        previewArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).build());

        previewArea.setLayout(PopupHelper.createGridLayout(1));

        previewLabel = new Label(previewArea, SWT.NONE);
        previewLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).build());
        previewLabel.setText("Preview of the first " + previewRows + " rows:");

        previewComposite = new Composite(previewArea, SWT.NONE);
        previewComposite.setLayoutData(GridDataBuilder.fillAll()
                .setHints(600, 400)
                .setGrab(true, true)
                .build());

        // Columns are added later by loadPreview; the TableColumnLayout it builds is set on
        // previewComposite, which is why the table gets its own parent.
        previewTable = new Table(previewComposite, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        previewTable.setHeaderVisible(true);
        previewTable.setLinesVisible(true);
    }

    private void setPreviewRowCount(int rowcount) {
        previewLabel.setText("Preview of the first " + rowcount + " rows:   ");
    }

    @Override
    public void refresh() {
        // Reset on every refresh so a count lowered by an earlier short preview does not cap the
        // next one.
        previewRows = 100;

        setPreviewRowCount(previewRows);
        loadPreview(previewRows);
    }

    /**
     * Reads up to rowcount rows, falls back to one column per row if parsing throws, then rebuilds
     * the table columns from the headers and fills one item per row.
     */
    private void loadPreview(int rowcount) {

        if (csvParser == null) {
            Logger.error("csvImport has not been iniitialized. Did you call setCsvSource(.) ?");
            return;
        }

        try {
            csvSettings.parseError = false;
            // Rewinds so each preview parses from the start of the source with the current
            // settings.
            csvParser.reset();

            List rows;

            try {
                rows = csvParser.readRawRows(rowcount);
            } catch (RuntimeException e) { // parsing failed, reread every row as one column
                csvParser.reopenAsRaw();
                csvParser.setThrowable(e);
                rows = csvParser.readRawRows(rowcount);
            }

            // The warning tells the user the preview now holds whole lines rather than split
            // fields.
            if (csvParser.isParseError()) {
                Logger.debug(csvParser.getThrowable());
                Dialogs.showWarningWithException(
                        getShell(),
                        "Parse Error",
                        "Every row will be parsed as one column.",
                        csvParser.getThrowable());
            }

            // Example: a file with 40 rows read with rowcount 100 sets previewRows to 40 and the
            // label to "first 40 rows".
            if (rows.size() < previewRows) {
                previewRows = rows.size();
                setPreviewRowCount(previewRows);
            }

            // Painting is paused while columns and rows are rebuilt; the finally block turns it
            // back on even when reading fails.
            previewTable.setRedraw(false);

            // Always disposes index 0, because disposing a column shifts the rest down and
            // getColumns returns a fresh array each time.
            while (previewTable.getColumnCount() > 0) {
                previewTable.getColumns()[0].dispose();
            }

            headers = csvParser.getHeaders();

            TableColumnLayout tableLayout = new TableColumnLayout();
            previewTable.removeAll();

            // Every column gets weight 1, so the layout shares the width equally among them.
            for (int i = 0; i < headers.size(); i++) {
                TableColumn col = new TableColumn(previewTable, SWT.NONE);
                col.setText((String) headers.get(i));
                tableLayout.setColumnData(col, new ColumnWeightData(1));
            }

            for (int i = 0; i < rows.size(); i++) {
                TableItem row = new TableItem(previewTable, SWT.NONE);

                for (int j = 0; j < ((List) rows.get(i)).size(); j++) {

                    // A row can hold more fields than there are headers; a column is added for
                    // each extra field index, and its name is also added to headers so the pack
                    // loop below covers it.
                    if (j >= previewTable.getColumnCount()) {
                        TableColumn column = new TableColumn(previewTable, SWT.NONE);

                        // Example: with 3 headers and a 5-field row in a headerless file, columns
                        // 3 and 4 are titled "Field_3" and "Field_4"; with a header row they stay
                        // blank.
                        String text = csvSettings.noHeader ? "Field_" + j : "";
                        column.setText(text);
                        headers.add(text);
                        tableLayout.setColumnData(column, new ColumnWeightData(1));
                    }

                    row.setText(j, (String) ((List) rows.get(i)).get(j));
                }
            }

            // Packing sizes each column to its header and cell text.
            for (int i = 0; i < headers.size(); i++) {
                previewTable.getColumn(i).pack();
            }

            previewComposite.setLayout(tableLayout);
        } catch (Exception e) { // the file source throws its IOException undeclared
            Logger.error(e);
        } finally {
            previewTable.setRedraw(true);

            // should update the layout also...
            previewTable.pack();
            previewTable.getParent().redraw();

            // The layout is queued on the UI thread so it runs after this event ends, letting the
            // parent resize to the new columns.
            previewTable.getDisplay().asyncExec(() -> previewTable.getParent().layout(true, true));
        }
    }

    private void createDelimiterGroup(Composite parent) {

        Group delimitersGroup = new Group(parent, SWT.SHADOW_NONE);
        delimitersGroup.setText("Choose delimiters");
        delimitersGroup.setLayoutData(
                GridDataBuilder.fillAll()
                        .setAlignment(SWT.FILL, SWT.FILL)
                        .setGrab(true, false)
                        .build());

        // Three columns: the six fixed delimiters fill two rows, and the Other button, its text
        // field and a filler label make the third.
        delimitersGroup.setLayout(GridLayoutBuilder.empty()
                .setColumns(3)
                .setEqualWidth(false)
                .setSpacing(20, 5)
                .build());

        // Using delimiterChars and delimiterLabels, possible to add possibility for other delimiters.
        char[] delimiterChars = { ',', ';', '\t', ' ', '.', '&' };
        // In SWT button text a single & marks a mnemonic, so && is needed to show one ampersand;
        // each label must stay at the same index as its character.
        String[] delimiterLabels = { "Comma (,)", "Semicolon (;)", "TAB (\\t)", "Space ( )", "Dot (.)", "Ampersand (&&)" };

        assert (delimiterChars.length == delimiterLabels.length);

        for (int i = 0; i < delimiterChars.length; i++) {

            final Button button = new Button(delimitersGroup, SWT.RADIO);
            button.setLayoutData(
                    GridDataBuilder.fillAll()
                            .setGrab(false, true)
                            .setAlignment(SWT.LEFT, SWT.FILL)
                            .build());

            final int index = i;
            button.setText(delimiterLabels[i]);
            // Each listener holds the shared array and its own index, so the chosen character is
            // looked up when the button is clicked.
            button.addSelectionListener(new DelimiterSelectionListener(this, button, delimiterChars, index));

            // Comma starts selected, matching the position of ',' at index 0.
            if (i == 0) {
                button.setSelection(true);
            }
        }

        final Button button = new Button(delimitersGroup, SWT.RADIO);
        button.setText("Other:");
        button.setLayoutData(
                GridDataBuilder.fillAll()
                        .setGrab(false, true)
                        .setAlignment(SWT.LEFT, SWT.FILL)
                        .build());

        final Text delimiter = new Text(delimitersGroup, SWT.BORDER);
        delimiter.setLayoutData(
                GridDataBuilder.fillAll()
                        .setAlignment(SWT.LEFT, SWT.CENTER)
                        .setGrab(false, false)
                        .build());

        // Limited to one character, since a delimiter is a single char and the listener reads only
        // charAt(0).
        delimiter.setTextLimit(1);
        delimiter.addModifyListener(new OtherDelimiterTextListener(this, button, delimiter));
        button.addSelectionListener(new OtherDelimiterButtonListener(this, delimiter, button));

        // Empty label fills the third cell of the Other row.
        new Label(delimitersGroup, SWT.NONE).setLayoutData(
                GridDataBuilder.fillAll()
                        .setGrab(false, true)
                        .setAlignment(SWT.LEFT, SWT.FILL)
                        .build());
    }

    private void createOptionsGroup(Composite parent) {

        Group optionsGroup = new Group(parent, SWT.SHADOW_NONE);
        optionsGroup.setText("Options");
        optionsGroup.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

        // Three columns per row: label, input control, info button.
        optionsGroup.setLayout(GridLayoutBuilder.empty().setColumns(3).setEqualWidth(false).setSpacing(20, 5).build());
        new Label(optionsGroup, SWT.NONE).setText("Text qualifier:");

        Text qualifier = new Text(optionsGroup, SWT.BORDER);
        qualifier.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        // Appending "" turns the encapsulator char into the text shown.
        qualifier.setText(csvSettings.encapsulator + "");
        qualifier.addModifyListener(new TextQualifierListener(this, qualifier));

        ToolBar l = PopupHelper.createInfoButton(optionsGroup,
                "All symbols between the text qualifiers will be parsed as one field.",
                200);

        l.setEnabled(true);

        new Label(optionsGroup, SWT.NONE).setText("Start import from line :");

        // Values run from 1 to 100 and mean the line to start from; SkipLinesListener stores value
        // minus one as csvSettings.startLine.
        Spinner spinner = new Spinner(optionsGroup, SWT.BORDER);
        spinner.setMinimum(1);
        spinner.setMaximum(100);
        spinner.setSelection(0);
        spinner.setIncrement(1);
        spinner.setPageIncrement(10);
        spinner.addModifyListener(new SkipLinesListener(this, spinner));

        l = PopupHelper.createInfoButton(optionsGroup, "Skip the first lines from the beginning of the file. ", 200);

        l.setEnabled(true);

        // header row ->
        Composite hold = new Composite(optionsGroup, SWT.NONE);
        // Spans two cells so the checkbox row lines up with the label and input columns, leaving
        // the third for the info button.
        hold.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.LEFT, SWT.FILL).setGrab(true, false).setSpan(2, 1).build());
        hold.setLayout(GridLayoutBuilder.empty().setColumns(2).build());

        final Button header = new Button(hold, SWT.CHECK);
        header.setText("File contains header with field names ");
        header.setSelection(true);
        header.setLayoutData(GridDataBuilder.fillAll().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        header.addSelectionListener(new HeaderCheckListener(this, header));

        l = PopupHelper.createInfoButton(optionsGroup,
                "If the file does not have a header, field " + "names will be generated as field_0, field_1, field_2, etc.",
                200);

        l.setEnabled(true);
    }

    @Override
    public boolean performFinish() {

        boolean ret = super.performFinish();

        // Settings are saved only when the base page finished and settings exist.
        if (ret && csvSettings != null) {
            csvSettings.save();
        }

        return ret;
    }
}
