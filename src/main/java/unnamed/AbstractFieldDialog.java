/*
 * Lets the user define one field of a document: its parent, name, type and value. createDialogArea
 * builds a two-column grid holding only the read-only parent row, and the create*Area helpers add
 * the name, type, value and help rows when called. Picking a type in the type combo disposes the
 * value editor and asks the factory for a new one, seeded with the previous value converted to the
 * new type. On OK, parseInput copies the widget contents into fieldName, type, value and scope for
 * the getters, and a parse error keeps the dialog open.
 */
package unnamed;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public abstract class AbstractFieldDialog extends BaseDialog {

    /**
     * Set only at the end of a successful parseInput and never reset here.
     */
    protected boolean valueSet = false;
    protected CellEditorFactory editorFactory;
    /**
     * Converts values between types and supplies per-type defaults, both in getDefaultValue and
     * when parseInput has no editor.
     */
    protected ValueCodec2 formatter;

    /**
     * Null until createFieldNameArea or createTypeArea runs; every use checks for null, so the
     * dialog also works without these rows.
     */
    protected Text fieldNameText = null;
    protected Combo typeCombo = null;

    /**
     * Empty means the field sits at the top level, and onDialogCreated then shows "{ document }".
     */
    protected String parentName = "";
    protected String fieldName = "";
    /**
     * Before opening, the type to preselect in the combo; after OK, the type the user chose.
     */
    protected BsonType type;
    /**
     * Replaced on OK by the scope of the selected history entry, if there is one.
     */
    protected DocumentScope scope = DocumentScope.CURRENT_DOCUMENT;
    /**
     * Before opening, the starting value, copied into currentValue by createTypeArea; after OK,
     * the parsed value.
     */
    protected Object value = null;

    /**
     * Combo item i is always types[i], so every selection index is turned into a type through this
     * array.
     */
    protected BsonType[] types;

    protected Composite valueComposite;
    /**
     * Null when no type is selected or when the factory has no control for the selected type.
     */
    protected ValueComposite valueEditor = null;
    protected Link helpLink;
    protected Text parentText = null;
    protected Combo historyCombo = null;
    protected Label helpLabel;

    /**
     * Type and value the editor held before the latest type change; getDefaultValue converts from
     * these to the new type.
     */
    protected BsonType currentType = BsonType.NULL;
    protected Object currentValue = null;

    /**
     * Raw list of ChangeSummary entries: item i of historyCombo is entry i, labelled by first; its
     * second is the help text and its scope is read on OK.
     */
    protected ArrayList historyEntries = new ArrayList();

    public AbstractFieldDialog(Shell parentShell, ValueCodec2 formatter, CellEditorFactory factory) {
        super(parentShell);
        // Runs in the constructor so the array exists before any create*Area call.
        initTypes();
        this.formatter = formatter;
        this.editorFactory = factory;
    }

    protected void initTypes() {
        // STRING comes first, so it is what createTypeArea falls back to when type matches no
        // entry.
        types = new BsonType[]{ BsonType.STRING, BsonType.ARRAY, BsonType.BINARY, BsonType.BOOLEAN, BsonType.CODE, BsonType.CODE_WITH_SCOPE, BsonType.DATE,
            BsonType.DBREF, BsonType.NULL, BsonType.NUMBER, BsonType.NUMBER_INT, BsonType.NUMBER_LONG, BsonType.NUMBER_DECIMAL,
            BsonType.OBJECT, BsonType.OBJECT_ID, BsonType.REGEX, BsonType.SYMBOL, BsonType.TIMESTAMP, BsonType.MIN_KEY, BsonType.MAX_KEY, BsonType.UNDEFINED };
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite area = new Composite(parent, SWT.NONE);
        // A minimum of 400 by 240 for the whole area; the second column takes the spare width.
        area.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(400, 240).create());
        area.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(10, 10).setMargins(10, 10).create());

        Label label = new Label(area, SWT.NONE);
        label.setText("Parent:");

        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

        parentText = new Text(area, SWT.BORDER);
        // The parent is shown, not edited; the matching background makes the box look like a
        // label.
        parentText.setEditable(false);
        parentText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
        parentText.setBackground(area.getBackground());

        return area;
    }

    @Override
    protected void onDialogCreated() {
        // onDialogCreated also runs after each type change, so this refills the parent text that
        // rebuildValueEditor clears.
        if (parentName.isEmpty() == true) {
            parentText.setText("{ document }");
        } else {
            parentText.setText(parentName);
        }

        if (null != fieldNameText) {
            fieldNameText.setText(fieldName);
        }

        // Set the editor default value
        if ((valueEditor != null) && (typeCombo != null)) {
            // The new editor is seeded with the value it held before, converted to the selected
            // type; for example, when STRING is selected and currentType is STRING, the original
            // value is passed through convertValue unchanged in type.
            int idx = typeCombo.getSelectionIndex();
            if (idx >= 0) {
                BsonType initialType = types[idx];
                valueEditor.setValue(getDefaultValue(initialType));
            }
        }
    }

    /**
     * Returns null when there is no editor; the type listener calls this before the editor is
     * disposed.
     */
    protected Object currentEditorValue() {
        if (valueEditor != null) {
            return valueEditor.getValue();
        } else {
            return null;
        }
    }

    @Override
    protected void okPressed() {
        // When parsing fails the dialog stays open and the user can correct the input.
        if (parseInput() == true) {
            super.okPressed();
        }
    }

    protected void createFieldNameArea(Composite parent) {

        Label label = new Label(parent, SWT.NONE);
        label.setText("Field:");

        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

        // The style comes from getFieldTextStyle so it can be changed by overriding.
        fieldNameText = new Text(parent, getFieldTextStyle());
        fieldNameText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());
    }

    protected int getFieldTextStyle() {
        return SWT.BORDER;
    }

    protected void createTypeArea(Composite parent) {

        Label label = new Label(parent, SWT.NONE);
        label.setText("Type:");

        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

        typeCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
        typeCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).create());

        // Selects the entry equal to type; when type is null or not in the list nothing matches,
        // and index 0 (STRING) is selected below.
        for (int i = 0; i < types.length; ++i) {
            typeCombo.add(types[i].toString());
            if (types[i] == type) {
                typeCombo.select(i);
            }
        }

        if (typeCombo.getSelectionIndex() == -1) {
            typeCombo.select(0);
        }

        // Records the starting type and value so the first call to getDefaultValue converts from
        // what the dialog was opened with.
        currentType = types[typeCombo.getSelectionIndex()];
        currentValue = value;

        typeCombo.addSelectionListener(new TypeSelectionListener2(this));
    }

    protected void createValueArea(Composite parent) {

        Label label = new Label(parent, SWT.NONE);
        label.setText("Value:");

        label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).create());

        valueComposite = new Composite(parent, SWT.NONE);
        valueComposite.setLayout(GridLayoutBuilder.empty().setColumns(1).setEqualWidth(false).setMargins(0, 0).create());
        // Height hint of 40 pixels keeps the row the same height whichever editor is shown.
        valueComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setHints(SWT.DEFAULT, 40).setSpan(1, 1).setGrab(true, false).create());

        // Reads typeCombo without a null check, so createTypeArea has to run before this method.
        rebuildValueEditor();
    }

    protected void createHelpArea(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, false).create());
        composite.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(5, 0).setMargins(0, 0).setMarginsAll(0, 0, 0, 0).create());

        helpLabel = new Label(composite, SWT.NONE);
        helpLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());

        helpLink = new Link(composite, SWT.WRAP);
        // The link's href is empty; HelpLinkListener2 shows the help text of the selected history
        // entry.
        helpLink.setText("(<a href=\"\">tell me more</a>)");
        helpLink.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, true).create());
        helpLink.addSelectionListener(new HelpLinkListener2(this));

        historyCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
        historyCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).setGrab(false, false).create());

        // Combo labels come from each entry's first element, in list order, so indexes match
        // historyEntries.
        for (ChangeSummary entry : (ArrayList<ChangeSummary>) historyEntries) {
            historyCombo.add((String) entry.first);
        }
    }

    protected Object getDefaultValue(BsonType initialType) {

        // Converts from the previous type and value; when the formatter returns null, falls back
        // to the new type's default.
        Object saveValue = formatter.convertValue(currentType, currentValue, initialType);
        if (saveValue == null) {
            saveValue = formatter.defaultFor(initialType);
        }
        return saveValue;
    }

    final void rebuildValueEditor() {

        // The old editor is disposed first so valueComposite holds at most one editor.
        if (valueEditor != null) {
            valueEditor.dispose();
            valueEditor = null;
        }

        int idx = typeCombo.getSelectionIndex();
        // With no selected type the method stops, leaving valueEditor null.
        if (idx < 0) {
            return;
        }
        BsonType newType = types[idx];

        valueEditor = editorFactory.createControl(newType, valueComposite);
        // A null from the factory means there is no editor for this type; parseInput then uses the
        // formatter's default.
        if (null == valueEditor) {
            return;
        }

        valueEditor.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).create());

        // Keeps a non-empty field name that was typed so it is not lost; an empty box leaves
        // fieldName as it was.
        if ((fieldNameText != null) && (fieldNameText.getText().isEmpty() == false)) {
            fieldName = fieldNameText.getText();
        }

        if (parentText != null) {
            parentText.setText("");
        }

        adjustSize();
    }

    /**
     * Fields are updated in order, so when parsing fails fieldName, scope and type already hold
     * the new input while value keeps its old content.
     */
    protected boolean parseInput() {

        if (fieldNameText != null) {
            fieldName = fieldNameText.getText();
        }

        if (historyCombo != null) {
            int idx = historyCombo.getSelectionIndex();
            // With no history selection, or an index past the list, scope keeps its current value.
            if ((idx >= 0) && (idx < historyEntries.size())) {
                scope = (DocumentScope) ((ChangeSummary) historyEntries.get(idx)).scope;
            }
        }

        if (typeCombo != null) {
            type = types[typeCombo.getSelectionIndex()];
        }

        if (valueEditor != null) {
            try {
                value = valueEditor.parseValue();
            } catch (JsonParseException jpe) {
                // Focus handling on the editor is switched off while the message box takes focus
                // and the caret is moved back, then switched on again.
                valueEditor.setIgnoreFocus(true);

                Dialogs.openInformation(getShell(), "Input Parse Error", "Invalid input: " + jpe.getMessage() +
                        " at line " + jpe.getLine() + ", col " + jpe.getColumn());

                // Only moves the caret to the error position if the editor still exists.
                if (valueEditor.isDisposed() == false) {
                    valueEditor.getText().setSelection(jpe.getPosition());
                    valueEditor.getText().setFocus();
                }
                valueEditor.setIgnoreFocus(false);
                return false;
            }
        } else {
            // With no editor, the value is the formatter's default for the chosen type.
            value = formatter.defaultFor(type);
        }

        valueSet = true;

        return true;
    }

    public String getFieldName() {
        return fieldName;
    }

    public BsonType getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }

    public DocumentScope getScope() {
        return scope;
    }
}
