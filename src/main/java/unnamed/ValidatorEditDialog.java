/*
 * Edits a collection's validator as JSON, together with level and action combos. Callers set a
 * summary and an optional ValidatorConfig, and refresh copies them into the header labels, the
 * editor and the combos. Validate JSON parses the editor text and reports either success or the
 * parse error. Save parses again, replaces the validator with a new ValidatorConfig built from the
 * parsed document and the combo texts, and closes only when parsing succeeds. getValidator then
 * returns the new config, or the one passed in if Save never got that far.
 */
package unnamed;

import com.mongodb.DBObject;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ValidatorEditDialog extends BaseDialog {
    protected final ServerConnection connection;
    protected final String database;
    protected Label messageLabel = null;
    /**
     * Shown unchanged in the collection label. Unlike the server and database names, it is not
     * abbreviated.
     */
    protected String summary = "";
    /**
     * Null until set; refresh then shows an empty document.
     */
    protected ValidatorConfig validator = null;
    /**
     * Created in createEditorArea, so it is null until the dialog area exists. refresh,
     * buttonPressed and collectValidator check for that.
     */
    private CodeEditor editor;
    protected Label serverLabel;
    protected Label databaseLabel;
    protected Label collectionLabel = null;
    protected Composite headerPanel;
    private Combo levelCombo;
    private Combo actionCombo;

    public ValidatorEditDialog(Shell shell, ServerConnection connection, String database) {
        super(shell);
        this.connection = connection;
        this.database = database;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Edit Validator");
    }

    /**
     * Builds a one-column body at least 600 by 300 with the header row and a separator.
     * createDialogArea then adds the editor area below them.
     */
    protected Composite createContentArea(Composite parent) {
        Composite comp = (Composite) super.createDialogArea(parent);
        comp.setLayoutData(GridDataBuilder.fillAll().setMinimumSize(600, 300).setGrab(true, true).create());
        comp.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create());
        createInfoLabels(comp);
        Label separator = new Label(comp, SWT.HORIZONTAL | SWT.SEPARATOR);
        separator.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        return comp;
    }

    protected void createInfoLabels(Composite parent) {
        this.headerPanel = new Composite(parent, 0);
        this.headerPanel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        // Six columns hold three icon and label pairs: server, database and collection. Only the
        // collection label grabs spare width.
        this.headerPanel.setLayout(PopupHelper.createGridLayout(6));
        Label serverIconLabel = new Label(this.headerPanel, 0);
        serverIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database_server.png"));
        this.serverLabel = new Label(this.headerPanel, 0);
        this.serverLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).create());
        Label dbIconLabel = new Label(this.headerPanel, 0);
        dbIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/database.png"));
        this.databaseLabel = new Label(this.headerPanel, 0);
        this.databaseLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(false, false).create());
        Label collIconLabel = new Label(this.headerPanel, 0);
        collIconLabel.setImage(ImageLoader2.getImage("/t3/utils/fc/connection/16x16/collection.png"));
        this.collectionLabel = new Label(this.headerPanel, 0);
        this.collectionLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite comp = createContentArea(parent);
        Composite editorArea = createEditorArea(comp);
        editorArea.setLayoutData(GridDataBuilder.fillAll().setGrab(true, true).create());
        // The editor exists at this point because createEditorArea ran just above, and focusing it
        // sends typing straight into the JSON.
        this.editor.setFocus();
        return comp;
    }

    @Override
    protected Control createButtonBar(Composite parent) {
        Control bar = super.createButtonBar(parent);
        bar.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 16777216).setGrab(true, false).create());
        return bar;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // Id 13 is handled in buttonPressed. Save uses id 0, which the base buttonPressed sends to
        // the overridden okPressed.
        createButton(parent, 13, "Validate JSON", false);
        addSpacerRow(parent);
        createButton(parent, 0, "Save", true);
        createButton(parent, 1, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // Validate JSON only reports the result. The parsed object is discarded and the stored
        // validator stays unchanged.
        if (buttonId == 13 && this.editor != null) {
            DBObject result = parseEditorDocument();
            if (result != null) {
                Dialogs.openInformation(getShell(), "JSON Validation", "Validator document contains valid JSON");
            }
        }
        // Runs for every id, including 13, so Save and Cancel keep their base handling.
        super.buttonPressed(buttonId);
    }

    protected Composite createEditorArea(Composite parent) {
        Composite editorContainer = new Composite(parent, 0);
        editorContainer.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(1).create());
        Composite optionsRow = new Composite(editorContainer, 0);
        optionsRow.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        optionsRow.setLayout(GridLayoutBuilder.defaultSpacing().setColumns(4).create());
        new Label(optionsRow, 0).setText("Validation Level:");
        this.levelCombo = new Combo(optionsRow, 12);
        this.levelCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.levelCombo.setItems(ValidationOptions.LEVELS);
        // Index 1 of LEVELS and index 0 of ACTIONS match ValidatorConfig's defaults, strict and
        // error.
        this.levelCombo.select(1);
        new Label(optionsRow, 0).setText("Validation Action:");
        this.actionCombo = new Combo(optionsRow, 12);
        this.actionCombo.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.actionCombo.setItems(ValidationOptions.ACTIONS);
        this.actionCombo.select(0);
        this.messageLabel = new Label(editorContainer, 64);
        this.messageLabel.setLayoutData(GridDataBuilder.fillAll().setGrab(true, false).create());
        this.editor = new CodeEditor(editorContainer, 0, 25);
        this.editor.setLayoutData(GridDataBuilder.defaults().setAlignment(4, 4).setGrab(true, true).create());
        // Starts as an empty JSON object, the same text refresh puts in when there is no validator
        // document.
        this.editor.setText("{\n}");
        return editorContainer;
    }

    @Override
    protected void refresh() {
        // The header labels are not null-checked, so refresh must run only after the dialog area
        // is built. The server and database names are cut to 25 characters.
        this.serverLabel.setText(TextUtils.abbreviate(this.connection.getConnectionInfo().getName(), 25));
        this.databaseLabel.setText(TextUtils.abbreviate(this.database, 25));
        this.collectionLabel.setText(this.summary);
        // Lays the header out again so the labels resize to fit their new text.
        this.headerPanel.layout(true, true);
        if (this.messageLabel != null) {
            this.messageLabel.setText("Enter the validator document for this collection:");
        }
        if (this.editor != null) {
            if (this.validator != null && this.validator.document != null) {
                BsonValueFormatter formatter = new BsonValueFormatter();
                // The stored document is turned into JSON text through the formatter's type mapper
                // and written into the editor's document.
                this.editor.getDocument().set(formatter.getTypeMapper().mapType(this.validator.document).text);
            } else {
                this.editor.setText("{\n}");
            }
        }
        if (this.levelCombo != null && this.validator != null) {
            // A level is applied only when it appears in LEVELS. An unknown value leaves the combo
            // at its current selection, which is strict unless changed.
            for (int i = 0; i < ValidationOptions.LEVELS.length; i++) {
                if (ValidationOptions.LEVELS[i].equals(this.validator.validationLevel)) {
                    this.levelCombo.setText(this.validator.validationLevel);
                }
            }
        }
        if (this.actionCombo != null && this.validator != null) {
            // Applies the same membership check to the action, using ACTIONS.
            for (int i = 0; i < ValidationOptions.ACTIONS.length; i++) {
                if (ValidationOptions.ACTIONS[i].equals(this.validator.validationAction)) {
                    this.actionCombo.setText(this.validator.validationAction);
                }
            }
        }
    }

    /**
     * Returns false when the JSON does not parse, which keeps the dialog open. With no editor it
     * returns true and leaves validator untouched. On success the old config object is replaced,
     * not modified.
     */
    protected boolean collectValidator() {
        if (this.editor != null) {
            DBObject result = parseEditorDocument();
            if (result == null) {
                return false;
            }
            this.validator = new ValidatorConfig();
            this.validator.document = BsonValueFormatter.findKeyPath(result, "");
            this.validator.validationLevel = this.levelCombo.getText();
            this.validator.validationAction = this.actionCombo.getText();
        }
        return true;
    }

    /**
     * Returns the parsed object, or null after showing the error with its line and column and
     * moving the caret to the error offset. Callers treat null as a failure.
     */
    private DBObject parseEditorDocument() {
        try {
            return new JsonToBsonParser().parse(this.editor.getText());
        } catch (JsonParseException ex) {
            Dialogs.openInformation(getShell(), "JSON Validation",
                    "Validator contains invalid JSON:\n" + ex.getMessage() + " at line " + ex.getLine() + ", col " + ex.getColumn());
            // Passing equal bounds places the caret at the error offset without selecting any
            // text.
            selectRange(ex.getPosition(), ex.getPosition());
            return null;
        }
    }

    protected void selectRange(int from, int to) {
        this.editor.setSelection(from, to);
        this.editor.setFocus();
    }

    @Override
    protected void okPressed() {
        // A failed collect returns early so the user can correct the JSON. Only a successful
        // collect reaches the base okPressed, which closes the dialog.
        if (!collectValidator()) {
            return;
        }
        super.okPressed();
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Set before refresh runs. With null, the editor shows an empty object and the combos keep
     * their defaults.
     */
    public void setValidator(ValidatorConfig validator) {
        this.validator = validator;
    }

    /**
     * After a successful Save this is the newly built config. Otherwise it is whatever
     * setValidator received, which may be null.
     */
    public ValidatorConfig getValidator() {
        return this.validator;
    }
}
