/*
 * Editor page for an optional query, sort and limit that narrow a map-reduce job's input.
 * buildParameters validates the three text fields, checking query and sort through the owning
 * tab's jobRunner and the limit as a positive integer. It collects messages instead of throwing.
 * getFilteredInput turns the checked values into a query with jobRunner.buildQuery, and showOutput
 * opens that query in a result tab. Each edit marks the owning tab modified, and Enter in any
 * field runs showOutput.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

public class InputDataTab extends MapReduceTab2 implements JobInputOutputActions {

    protected Text queryText;
    protected Text sortText;
    protected Text limitText;
    /**
     * A field initializer, so it exists before the constructor body calls buildEditor, which
     * attaches it to all three fields.
     */
    protected ModifyListener modifyListener = event -> {
        updateSummary();
    };

    final MapReduceTab tab;

    /**
     * The widgets are built before the initial values are set, because the setters write into the
     * texts buildEditor creates. A null keeps the default: "{ }" for query and sort, empty for
     * limit.
     */
    public InputDataTab(MapReduceTab tab, String query, String sort, String limit) {
        super(tab);
        this.tab = tab;
        tabItem.setToolTipText("Query/Sort/Limit (configure && optimize input data)");

        buildEditor(this);

        setQuery(query);
        setSort(sort);
        setLimit(limit);
    }

    /**
     * Same as passing three nulls.
     */
    public InputDataTab(MapReduceTab tab) {
        this(tab, null, null, null);
    }

    @Override
    public Image getImage() {
        return ImageLoader2.getImage("/t3/utils/fc/16x16/mrt_datain.png");
    }

    /**
     * SneakyThrows lets the checked Exception escape undeclared, and showOutput catches it. Its
     * message joins all validation errors with newlines. A missing limit becomes 0, the value
     * showInput passes for the whole collection.
     */
    @SneakyThrows
    protected List getFilteredInput() {
        Map arguments = new HashMap();
        List errorMessages = buildParameters(arguments);
        if (!errorMessages.isEmpty()) {
            throw new Exception(String.join("\n", errorMessages));
        }

        String query = TextUtils.asString(arguments.get("query"));
        String sort = TextUtils.asString(arguments.get("sort"));
        int limit = arguments.containsKey("limit") ?
                ((Integer) arguments.get("limit")).intValue() : 0;
        return this.tab.jobRunner.buildQuery(query, sort, limit);
    }

    /**
     * Shows the whole collection with "{}" query, "{}" sort and limit 0, whatever the fields hold.
     * Unlike showOutput, it never closes earlier result tabs.
     */
    @Override
    public void showInput() {
        TelemetryReporter.INSTANCE.logExecutedInputToStageInMapReduce("DATA_IN", this.tab.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
        ResultDocumentsView documentsView = this.tab.addResultTab("Input collection");
        try {
            documentsView.setSource(this.tab.serverInfo, this.tab.database, this.tab.script, this.tab.jobRunner.buildQuery("{}", "{}", 0));

        } catch (Exception e) {
            Logger.debug(e);
            this.tab.showError(e.getMessage());
        }
    }

    /**
     * The result tab is added before validation runs. An invalid field therefore leaves that tab
     * in place alongside the error shown by the owning tab.
     */
    @Override
    public void showOutput() {
        TelemetryReporter.INSTANCE.logExecutedOutputToStageInMapReduce("DATA_IN", this.tab.retainPreviousTabs, AppSettings.getInstance().getResultViewMode().toString());
        if (!this.tab.retainPreviousTabs) {
            SwtUtils.closeAllTabs(this.tab.resultTabs);
        }

        ResultDocumentsView documentsView = this.tab.addResultTab("Filtered input data");
        try {
            documentsView.setSource(this.tab.serverInfo, this.tab.database, this.tab.script, getFilteredInput());

        } catch (Exception e) {
            Logger.debug(e);
            this.tab.showError(e.getMessage());
        }
    }

    @Override
    public String getShowInputLabel() {
        return "Show input collection";
    }

    @Override
    public String getShowOutputLabel() {
        return "Show filtered input data";
    }

    @Override
    public String getName() {
        return "Input data";
    }

    /**
     * Four-column grid: the checkbox bar spans the full row. Each field row has a label and a text
     * spanning two columns, followed by SwtUtils.addHelp.
     */
    protected void buildEditor(Composite parent) {
        Composite editor = new Composite(parent, SWT.NONE);
        editor.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());
        editor.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());

        Composite checkboxBar = new Composite(editor, SWT.NONE);
        checkboxBar.setLayout(GridLayoutBuilder.defaultSpacing().create());
        checkboxBar.setLayoutData(GridDataBuilder.fillAll().setSpan(4, 1).create());
        createCheckbox(checkboxBar, "Use filter/sort/limit");

        Label label = new Label(editor, SWT.NONE);
        label.setText("Query:");

        queryText = new Text(editor, SWT.BORDER);
        // "{ }" trims to a non-empty string. buildParameters therefore syntax-checks and passes
        // query and sort even when the user never edits them.
        queryText.setText("{ }");
        queryText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setSpan(2, 1).create());
        SwtUtils.addHelp(editor, "Optional. Filter the data that will be part of this map-reduce job");

        label = new Label(editor, SWT.NONE);
        label.setText("Sort:");

        sortText = new Text(editor, SWT.BORDER);
        sortText.setText("{ }");
        sortText.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setSpan(2, 1).create());
        SwtUtils.addHelp(editor, "Optional. Sort the data before they are fed to this map-reduce job. Must be in an existing index for this collection. Will only affect performance.");

        label = new Label(editor, SWT.NONE);
        label.setText("Limit:");

        limitText = new Text(editor, SWT.BORDER);
        // An empty limit is skipped by buildParameters, so no "limit" key is added.
        limitText.setText("");
        limitText.setLayoutData(GridDataBuilder.fillAll().setSpan(2, 1).create());
        SwtUtils.addHelp(editor, "Optional. Specifies a maximum number of documents for the input into the map function. Leave it blank to use all documents.");

        SubmitOnEnterListener submitOnEnterListener = new SubmitOnEnterListener(this);
        queryText.addKeyListener(submitOnEnterListener);
        sortText.addKeyListener(submitOnEnterListener);
        limitText.addKeyListener(submitOnEnterListener);

        queryText.addModifyListener(this.modifyListener);
        sortText.addModifyListener(this.modifyListener);
        limitText.addModifyListener(this.modifyListener);
        ModifyListener setModified = event -> {
            this.tab.setModified(true);
        };

        queryText.addModifyListener(setModified);
        sortText.addModifyListener(setModified);
        limitText.addModifyListener(setModified);

        updateSummary();
    }

    /**
     * A null leaves the current text unchanged. setSort and setLimit follow the same rule.
     */
    public void setQuery(String query) {
        if (query != null) {
            queryText.setText(query);
        }
    }

    public void setSort(String sort) {
        if (sort != null) {
            sortText.setText(sort);
        }
    }

    public void setLimit(String limit) {
        if (limit != null) {
            limitText.setText(limit);
        }
    }

    public void updateSummary() {
        StringBuilder summary = new StringBuilder();

        String query = queryText.getText().trim();
        if (!query.isEmpty()) {
            summary.append("Query: ");
            summary.append(query);
        }

        String sort = sortText.getText().trim();
        if (!sort.isEmpty()) {
            summary.append("\n\nSort: ");
            summary.append(sort);
        }

        String limit = limitText.getText().trim();
        if (!limit.isEmpty()) {
            summary.append("\n\nLimit: ");
            summary.append(limit);
        }
    }

    /** The "Use filter/sort/limit" checkbox: the input is filtered only when it is checked. */
    public boolean isChecked() {
        return isTabEnabled();
    }

    public boolean isUsed() {
        return isChecked();
    }

    /**
     * On activation, focus goes to the query text when filtering is on, and to the checkbox
     * otherwise.
     */
    @Override
    public void setActive(boolean activate) {
        super.setActive(activate);
        if (activate) {
            if (isChecked()) {
                queryText.setFocus();
            } else {
                checkbox.setFocus();
            }
        }
    }

    /**
     * Puts only values that pass into parameters and returns one message per failing field. Empty
     * fields add neither a value nor a message. checkSyntax returning null means no error.
     * Integer.decode reads "0x10" as 16 and "010" as 8. "0" and "-5" fail the positive check, and
     * "abc" gives the parse error quoting the untrimmed text.
     */
    @Override
    protected List buildParameters(Map parameters) {
        List errors = new ArrayList(3);
        String query = queryText.getText().trim();
        if (!query.isEmpty()) {
            String firstError = this.tab.jobRunner.checkSyntax(query);
            if (firstError == null) {
                parameters.put("query", query);
            } else {
                errors.add("[" + getName() + "] Query: " + firstError);
            }
        }

        String sort = sortText.getText().trim();
        if (!sort.isEmpty()) {
            String firstError = this.tab.jobRunner.checkSyntax(sort);
            if (firstError == null) {
                parameters.put("sort", sort);
            } else {
                errors.add("[" + getName() + "] Sort: " + firstError);
            }
        }

        if (!limitText.getText().trim().isEmpty()) {
            try {
                Integer limit = Integer.decode(limitText.getText().trim());
                if (limit.intValue() > 0) {
                    parameters.put("limit", limit);
                } else {
                    errors.add("[" + getName() + "] Limit: Must be greater than 0");
                }
            } catch (NumberFormatException e) {
                errors.add("[" + getName() + "] Limit: Cannot parse number out of '" + limitText.getText() + "'");
            }
        }

        return errors;
    }
}
