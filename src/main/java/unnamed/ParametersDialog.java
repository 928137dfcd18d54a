/*
 * Shows a read-only snapshot of a JobTab. An Information tab lists status, times, duration and
 * counts, and adds a three-column grid of the submitted input and output parameters when any of
 * them is present. Further tabs show the map, reduce, finalize and scope code from the parameters
 * map. Every text field starts with the same placeholder string, and the real values sit in
 * updater runnables that refresh runs, so job data appears only once refresh has been called. A
 * single OK button closes the dialog.
 */
package unnamed;

import com.google.common.base.Strings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

public class ParametersDialog extends BaseDialog
{
    protected static final String PLACEHOLDER_TEXT = "1234567890123456789012324567890";
    protected TabFolder tabFolder;
    /**
     * Id of the only button; buttonPressed closes the dialog just for this id, so other ids have
     * no effect here.
     */
    int okButtonId;
    /**
     * Runnables collected while the rows are built, kept in creation order, and run by refresh to
     * write the real values into the text fields.
     */
    protected List updaters;
    final JobTab owner;
    
    public ParametersDialog(final JobTab owner, final Shell shell) {
        super(shell);
        this.owner = owner;
        this.okButtonId = 1;
        this.updaters = new ArrayList<>();
    }
    
    protected boolean isResizable() {
        return true;
    }
    
    protected void createButtonsForButtonBar(final Composite composite) {
        this.createButton(composite, this.okButtonId, "OK", true);
    }
    
    protected void buttonPressed(final int buttonId) {
        if (buttonId == this.okButtonId) {
            this.close();
        }
    }
    
    public void create() {
        super.create();
        this.setTitle("Parameters");
    }
    
    /**
     * Parameter tabs appear after the Information tab, only for keys present in the map, in the
     * fixed order map, reduce, finalize, scope.
     */
    protected Control createDialogArea(final Composite composite) {
        final Composite composite2 = (Composite)super.createDialogArea(composite);
        composite2.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(5, 5).create());
        composite2.setLayoutData(GridDataBuilder.fillAll().setIndent(5, 5).setGrab(true, true).create());
        new Label(composite2, 0).setText("Parameters submitted to this job");
        this.tabFolder = new TabFolder(composite2, 0);
        this.tabFolder.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        this.createInformationTab();
        this.addParameterTab("map", "map()", "The map() function used");
        this.addParameterTab("reduce", "reduce()", "The reduce() function used");
        this.addParameterTab("finalize", "finalize()", "The finalize() function used");
        this.addParameterTab("scope", "Global scope", "Global scope for all functions");
        return this.tabFolder;
    }
    
    protected TabItem createInformationTab() {
        final TabItem tabItem;
        final Composite composite;
        final Composite composite2;
        (tabItem = new TabItem(this.tabFolder, 0)).setControl(composite = new Composite(this.tabFolder, 0));
        composite.setLayout(GridLayoutBuilder.defaultSpacing().setMargins(5, 5).create());
        composite.setLayoutData(GridDataBuilder.fillAll().create());
        tabItem.setText("Information");
        (composite2 = new Composite(composite, 0)).setLayout(GridLayoutBuilder.defaultSpacing().setEqualWidth(true).setColumns(2).create());
        composite2.setLayoutData(GridDataBuilder.fillAll().create());
        final Composite composite4;
        (composite4 = new Composite(composite2, 0)).setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
        composite4.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(5, 5).create());
        final Composite composite5;
        (composite5 = new Composite(composite2, 0)).setLayout(GridLayoutBuilder.defaultSpacing().setColumns(2).create());
        composite5.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setIndent(5, 5).create());
        // Values are read from the JobTab once, when this tab is built, so later changes to the
        // job do not show in the dialog.
        this.addInfoRow(composite4, "Status:", this.owner.running ? "in progress" : "finished");
        this.addInfoRow(composite4, "Started:", (this.owner.startDate == null) ? "-" : this.owner.startDate.toString());
        this.addInfoRow(composite4, "Finished:", (this.owner.endDate == null) ? "-" : this.owner.endDate.toString());
        // A null duration, meaning no reported time and a missing date, shows as "-".
        final Duration duration = this.owner.getDuration();
        String durationText;
        if (duration != null) {
            durationText = TextUtils.formatDuration(duration);
        }
        else {
            durationText = "-";
        }
        this.addInfoRow(composite4, "Duration:", durationText);
        // Counts of 0 or less show "-", so an unreported -1 and a real zero look the same; for
        // example, inputCount -1 and 0 both give "-", while 42 gives "42".
        this.addInfoRow(composite5, "Input count:", (this.owner.inputCount > 0L) ? (this.owner.inputCount + "") : "-");
        this.addInfoRow(composite5, "Emit count:", (this.owner.emitCount > 0L) ? (this.owner.emitCount + "") : "-");
        this.addInfoRow(composite5, "Output count:", (this.owner.outputCount > 0L) ? (this.owner.outputCount + "") : "-");
        // The parameter grid is built when at least one of these ten keys exists in the map; the
        // loop stops at the first match.
        boolean hasOutputOptions = false;
        final Iterator iterator = Arrays.asList("out", "outAction", "db", "query", "sort", "limit", "nonAtomic", "sharded", "inputDB", "mapReduce").iterator();
        while (iterator.hasNext()) {
            if (this.owner.parameters.containsKey(iterator.next())) {
                hasOutputOptions = true;
                break;
            }
        }
        if (hasOutputOptions) {
            final Composite composite6;
            (composite6 = new Composite(composite, 0)).setLayout(GridLayoutBuilder.defaultSpacing().setColumns(3).create());
            composite6.setLayoutData(GridDataBuilder.fillAll().setIndent(5, 5).setGrab(true, false).create());
            // Rows follow this order rather than the key list above, and each row is added only if
            // its value is non-empty.
            this.addParameterRow(composite6, "inputDB", "Input database:", "The database containing the input collection");
            this.addParameterRow(composite6, "mapReduce", "Input collection:", "The collection with the input documents");
            this.addParameterRow(composite6, "query", "Input filter query:", "The query filtering input documents before map()");
            this.addParameterRow(composite6, "sort", "Input sort:", "The query sorting input documents before map()");
            this.addParameterRow(composite6, "limit", "Input limit:", "The max number of input documents used");
            this.addParameterRow(composite6, "outAction", "Output:", "How the output is produced");
            this.addParameterRow(composite6, "db", "Output database:", "The database for the output collection");
            this.addParameterRow(composite6, "out", "Output collection:", "The output collection for the results");
            this.addParameterRow(composite6, "sharded", "Sharded output:", "Whether the output collection is sharded (if option is already supported)");
            this.addParameterRow(composite6, "nonAtomic", "Non-atomic output:", "Whether the output database is locked during post-processing");
        }
        // Two blank labels add space at the bottom of the tab.
        new Label(composite, 0).setText("    ");
        new Label(composite, 0).setText("    ");
        return tabItem;
    }
    
    /**
     * Adds a label and a value field to a two-column grid. The value is captured now and written,
     * with null as empty and whitespace trimmed, only when refresh runs the updater.
     */
    protected void addInfoRow(final Composite composite, final String text, final String value) {
        final Label label;
        (label = new Label(composite, 0)).setLayoutData(GridDataBuilder.defaults().create());
        label.setText(text);
        final Text text2;
        (text2 = new Text(composite, 268)).setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(4, 16777216).create());
        text2.setText("1234567890123456789012324567890");
        this.updaters.add((Runnable) () -> text2.setText(Strings.nullToEmpty(value).trim()));
    }
    
    protected void addParameterRow(final Composite composite, final String key, final String text, final String toolTip) {
        // The value is trimmed before the emptiness check, so a parameter holding only whitespace
        // gets no row.
        final String value = TextUtils.asString(this.owner.parameters.get(key)).trim();
        // An empty value adds none of the three cells, which keeps the three-column grid aligned.
        if (!value.isEmpty()) {
            final Label label;
            (label = new Label(composite, 0)).setText(text);
            label.setLayoutData(GridDataBuilder.fillAll().setAlignment(16384, 16777216).create());
            int style = 328;
            // Values with and without a newline get different extra style bits on top of the
            // shared base style 328.
            if (!value.contains("\n")) {
                style |= 0x4;
            }
            else {
                style |= 0x202;
            }
            final Text text2 = new Text(composite, style);
            text2.setText("1234567890123456789012324567890");
            this.updaters.add((Runnable) () -> text2.setText(value));
            text2.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).setAlignment(4, 16777216).create());
            // An empty tooltip still fills the third column with a blank label, so the next row
            // starts in column one.
            if (toolTip.isEmpty()) {
                new Label(composite, 0);
            }
            else {
                SwtUtils.createHelpIcon(composite, toolTip);
            }
        }
    }
    
    @Override
    protected void refresh() {
        super.refresh();
        // Runs the updaters after the base refresh, in the order the rows were built.
        this.updaters.forEach((Consumer<Runnable>) Runnable::run);
    }
    
    protected TabItem addParameterTab(final String key, final String text, final String toolTipText) {
        // When the key is absent, no tab is added and null is returned. A present value is shown
        // through its toString, trimmed, in a code editor.
        if (this.owner.parameters.containsKey(key)) {
            final TabItem tabItem = new TabItem(this.tabFolder, 0);
            final CodeEditor control = new CodeEditor(this.tabFolder, 0, 41);
            tabItem.setControl(control);
            control.setText(this.owner.parameters.get(key).toString().trim());
            control.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
            // A null text or tooltip leaves the tab's default in place.
            if (text != null) {
                tabItem.setText(text);
            }
            if (toolTipText != null) {
                tabItem.setToolTipText(toolTipText);
            }
            return tabItem;
        }
        return null;
    }
}
