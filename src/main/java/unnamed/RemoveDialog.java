/*
 * Asks for the query of documents to remove. The preset combo fills the editor with an empty
 * query, the search query or the selection query; typing clears the preset, and the Validate
 * button checks the JSON. OK stores the editor text, which getResultQuery returns.
 * setSelectionQuery, setSearchQuery and setScope have to be called before the dialog area is
 * built, because createDialogArea and onDialogCreated read them.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Allows users to remove objects via JSON query.
 *
 */
public class RemoveDialog extends BaseDialog {

    private final JsonValidator validator;
    private CodeEditor queryText;

    /**
     * Stays "{}" until OK is pressed, so getResultQuery returns "{}" after a cancel.
     */
    private String result = "{}";

    private RemoveScope scope = RemoveScope.SEARCH_QUERY;

    private String selectionQuery = "";
    private String searchQuery = "";

    Combo presetCombo;

    public RemoveDialog(Shell parentShell, JsonValidator validator) {
        super(parentShell);
        this.validator = validator;
        setTitle("Remove Documents");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {

        parent.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        Button helpButton = createButton(parent, 3, "&Validate JSON", false);
        // Its click is handled by ValidateButtonListener.
        helpButton.addSelectionListener(new ValidateButtonListener(this));

        // This spacer grabs the spare width and pushes the buttons created after it to the right.
        Label space = new Label(parent, SWT.NONE);
        space.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        final GridLayout layout = (GridLayout) parent.getLayout();
        // In JFace, createButton adds one column for each button but not for other widgets, so the
        // spacer's column is added here.
        layout.numColumns = layout.numColumns + 1;
        layout.makeColumnsEqualWidth = false;

        // On Windows Remove comes before Cancel; on other platforms the order is reversed.
        if (Platform2.isWindows() == true) {
            createButton(parent, IDialogConstants.OK_ID, "&Remove", false);
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        } else {
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
            createButton(parent, IDialogConstants.OK_ID, "&Remove", false);
        }
    }

    @Override
    protected void okPressed() {
        // The text is read before super.okPressed closes the dialog and its widgets are gone.
        result = queryText.getText();
        super.okPressed();
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite composite = (Composite) super.createDialogArea(parent);

        composite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(500, 350).create());
        composite.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create());

        Label label = new Label(composite, SWT.WRAP);
        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
        label.setText("Remove document(s) matching the query below:");

        queryText = new CodeEditor(composite, SWT.NONE, 25);
        queryText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, true).create());
        // The listener is attached to the editor's text widget, where the typing happens.
        queryText.getViewer().getTextWidget().addModifyListener(new QueryTextModifyListener(this));

        Composite presetComposite = new Composite(composite, SWT.NONE);
        presetComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).create());
        presetComposite.setLayout(PopupHelper.createGridLayout(2));

        Label presetLabel = new Label(presetComposite, SWT.NONE);
        presetLabel.setText("Apply predefined query:");

        presetCombo = new Combo(presetComposite, SWT.READ_ONLY);
        presetCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.RIGHT, SWT.FILL).setGrab(false, false).create());
        // Item order matters: 0, 1 and 2 must match both the scope switch below and
        // updatePresetQuery.
        presetCombo.add("All Documents");
        presetCombo.add("Search Query from Collection View");

        // The "Selected Document(s)" item exists only when there is a selection query; without it
        // a SELECTION scope falls back to SEARCH_QUERY, since index 2 would not exist.
        if (selectionQuery.isEmpty() == false) {
            presetCombo.add("Selected Document(s)");
        } else if (scope == RemoveScope.SELECTION) {
            scope = RemoveScope.SEARCH_QUERY;
        }

        switch (scope) {
            case SEARCH_QUERY: presetCombo.select(1); break;
            case ALL: presetCombo.select(0); break;
            case SELECTION: presetCombo.select(2); break;
        }

        presetCombo.addSelectionListener(new PresetSelectionListener(this));

        return composite;
    }

    protected void updatePresetQuery() {
        // When the index is -1 because the user typed, no case matches and the text stays as it
        // is.
        switch (presetCombo.getSelectionIndex()) {
            // "All Documents" means an empty query, formatted the same way as the stored queries.
            case 0: queryText.setText(TextEscaper.formatJson("{}")); break;
            case 1: queryText.setText(searchQuery); break;
            case 2: queryText.setText(selectionQuery); break;
        }
    }

    public String getResultQuery() {
        return result;
    }

    protected void validateQuery() {
        try {
            // On a parse error the message gives line and column, and the caret is placed at the
            // error; otherwise the user is told the query is valid.
            validator.validateJson(queryText.getText());
        } catch (JsonParseException e) {
            Dialogs.openInformation(getShell(), "JSON Validation",
                    "Query JSON is not valid:\n\n" + e.getMessage() + " at line " + e.getLine() + ", col " + e.getColumn());
            queryText.setSelection(e.getPosition(), e.getPosition());
            queryText.getViewer().getTextWidget().setFocus();
            return;
        }
        Dialogs.openInformation(getShell(), "JSON Validation", "Query JSON is valid.");
    }

    @Override
    protected void onDialogCreated() {
        // Fills the editor from the initial preset once the widgets exist.
        updatePresetQuery();
    }

    public void setSelectionQuery(String selectionQuery) {
        // Stored already formatted, so the preset fills the editor as formatted JSON.
        this.selectionQuery = TextEscaper.formatJson(selectionQuery);
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = TextEscaper.formatJson(searchQuery);
    }

    public void setScope(RemoveScope scope) {
        this.scope = scope;
    }
}
