/*
 * Builds the wizard page where the user picks CSV export options: a field delimiter, an
 * encapsulating quote character, the record separator and three flags. Every control is
 * initialised from a CsvOptions object built from the wizard settings. Each control also gets a
 * listener constructed with this page. options.save() is called only after the page's finish
 * succeeds.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Options panel for the CSV possibilities to define column-string quoting
 * chars, column separators and line separator
 */
public class EditorOptionsPanel extends AbstractWizardPage {

    /**
     * Created in the constructor from the wizard settings and read by createContent to preselect
     * every control. It is exposed through getOptions.
     */
    final CsvOptions options;

    public EditorOptionsPanel(PropertyStore wizardSettings) {
        super("Choose CSV format options", wizardSettings);
        this.options = new CsvOptions(getWizardSettings());
    }

    @Override
    protected GridLayoutBuilder getGridLayout() {
        return GridLayoutBuilder.empty().setMargins(10, 10);
    }

    @Override
    protected void createContent(Composite parent) {

        Group cgroup = new Group(parent, SWT.SHADOW_NONE);
        cgroup.setText("Choose delimiters");
        cgroup.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        // Two columns let the eight radios fill four rows, which puts the 'Other' radio and its
        // text box side by side on the fifth row.
        cgroup.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(20, 5).create());
        // Parallel to delimiters: the label at index n names the character at index n. The assert
        // checks only the lengths and runs only with assertions enabled.
        final char[] commonDelimiterChars = new char[]{
            ',', ';', '\t',
            ' ',
            '.', '&', '-',
            '/'
        };
        // '&&' is needed because SWT treats a single '&' in button text as a mnemonic marker;
        // doubled, it shows one ampersand.
        final String[] delimiters = new String[]{
            "Comma (,)", "Semicolon (;)", "TAB (\\t)",
            "Space ( )",
            "Dot (.)", "Ampersand (&&)", "Dash (-)",
            "Slash (/)"
        };
        assert (commonDelimiterChars.length == delimiters.length);

        // Set when a common radio matches the stored delimiter. If none does, the 'Other' radio is
        // selected instead, so exactly one radio starts selected.
        boolean commonSelected = false;
        //Common Delimiters 
        for (int n = 0; n < commonDelimiterChars.length; n++) {
            Button button = new Button(cgroup, SWT.RADIO);
            button.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).setAlignment(SWT.LEFT, SWT.FILL).create());
            final String delimiterText = delimiters[n];
            button.setText(delimiterText);
            final char sep = commonDelimiterChars[n];
            button.addSelectionListener(new CharChoiceAction(this, button, sep));
            if (options.delimiter == sep) {
                button.setSelection(true);
                commonSelected = true;
            }
        }
        // Freely Chosen Delimiter
        final Button button = new Button(cgroup, SWT.RADIO);
        button.setText("Other:");
        button.setLayoutData(GridDataBuilder.fillAll().setGrab(false, true).setAlignment(SWT.LEFT, SWT.FILL).create());

        Text letterbox = new Text(cgroup, SWT.BORDER);
        letterbox.setLayoutData(
                GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setGrab(false, false).create());
        // Limits input to one character, since the delimiter is a single char.
        letterbox.setTextLimit(1);
        if (!commonSelected) {
            button.setSelection(true);
            // A stored delimiter of '|' matches no common radio, so 'Other' is selected and the
            // box shows '|'. Otherwise the box starts empty.
            letterbox.setText(String.valueOf(options.delimiter));
        }
        letterbox.addModifyListener(new CharInputListener(this, button, letterbox));
        button.addSelectionListener(new CharFieldAction(this, letterbox, button));

        //Quote value with
        {
            Composite quotecomp = new Composite(parent, SWT.NONE);
            quotecomp.setLayout(GridLayoutBuilder.empty().setMargins(0, 0).setColumns(2).create());
            Label lblQuote = new Label(quotecomp, SWT.NONE);
            lblQuote.setText("Encapsulate complex values with:");
            Text quoteletterbox = new Text(quotecomp, SWT.BORDER);
            quoteletterbox.setTextLimit(1);
            quoteletterbox.setText(String.valueOf(options.encapsulator));
            quoteletterbox.setLayoutData(GridDataBuilder.defaults().setHints(50, -1).create());
            quoteletterbox.addModifyListener(new QuoteCharListener(this, quoteletterbox));
        }
        //RECORD SEPARATOR (unix, win)
        {//EOL Selection
            Composite comp = new Composite(parent, SWT.NONE);
            comp.setLayout(GridLayoutBuilder.empty().setMargins(0, 0).setColumns(2).create());
            Label label = new Label(comp, SWT.NONE);
            label.setText("Record Separator:");
            Combo eolChoice = new Combo(comp, SWT.DROP_DOWN | SWT.READ_ONLY);
            eolChoice.setItems(new String[]{
                "Unix (\\n)",
                "Windows (\\r\\n)"
            });
            // Index 0 is the Unix item and 1 the Windows item, following the order set above.
            eolChoice.select(options.unixLineFeed ? 0 : 1);
            eolChoice.setLayoutData(GridDataBuilder.defaults().create());
            eolChoice.addSelectionListener(new ComboOptionAction(this, eolChoice));
        }
        //control chars
        {//Escape Control Characters
            Button escapebox = new Button(parent, SWT.CHECK);
            escapebox.setText("Escape control characters in strings (with \\)");
            escapebox.setSelection(options.escapeControlChars);
            escapebox.addSelectionListener(new FlagAButtonAction(this, escapebox));
        }
        {//null as empty string
            final Button nullasempty = new Button(parent, SWT.CHECK);
            nullasempty.setText("Leave null fields empty");
            nullasempty.setSelection(options.exportNullAsEmpty);
            nullasempty.addSelectionListener(new FlagBButtonAction(this, nullasempty));
        }

        //Column Headers
        {
            final Button colHeaders = new Button(parent, SWT.CHECK);
            colHeaders.setText("Add column headers");
            colHeaders.setSelection(options.addColumnHeaders);
            colHeaders.addSelectionListener(new FlagCButtonAction(this, colHeaders));
        }

        // Marked complete at once because every control starts from a stored value.
        setPageComplete(true);
    }

    public CsvOptions getOptions() {
        return options;
    }

    @Override
    public boolean performFinish() {
        boolean success = super.performFinish();
        // Saving happens only when the base finish succeeds, so a failed finish leaves the stored
        // options alone.
        if (success) {
            //Make the settings permanent
            options.save();
        }
        return success;
    }
}
