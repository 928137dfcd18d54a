/*
 * Builds a two-column form of label and control rows and keeps the value editor in step with the
 * type combo: choosing another type converts the edited value through the codec and swaps in a new
 * editor from the factory. The create methods add the rows; because choosing a type can rebuild
 * the editor inside valueComposite, the value section has to exist before the type section. On OK
 * the name, type, parsed value and scope are copied into private results that the getters return,
 * and a parse error keeps the dialog open instead.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base of the dialogs that ask for a field value (edit value, add field, add array element): an
 * optional name, a value editor for the chosen type, the type and the documents to change. The
 * results are read after OK.
 */
public abstract class FieldValueDialog extends BaseDialog {

  protected final ValueCodec2 typeConverters;
  protected final CellEditorFactory editorFactory;

  /** Collection of the edited document, for the dialog's texts. */
  protected String collection;
  /**
   * Empty unless set before the name field is built; okPressed replaces it with the name text only
   * when that text exists.
   */
  protected String fieldName = "";
  /** The type the dialog opens with. */
  protected BsonType valueType = BsonType.STRING;
  /** The value the dialog opens with. */
  protected Object value;

  /** Type and value the editor showed before the type was changed. */
  protected BsonType sourceType;
  /**
   * Together with sourceType, the input to resolveValue; once the type section exists, sourceType
   * tracks the type of the shown editor.
   */
  protected Object sourceValue;

  /**
   * Widgets stay null until their create method runs; selectFieldName and okPressed check nameText
   * and scopeCombo for null.
   */
  protected Text nameText;
  protected Combo typeCombo;
  protected BsonType[] types;
  protected Composite valueComposite;
  protected ValueComposite valueEditor;
  protected Label scopeLabel;
  protected Combo scopeCombo;
  protected Label scopeDescription;
  /** The scope choices; first is the item text, second its explanation. */
  protected List<ChangeSummary> scopeOptions = new ArrayList<>();
  /** The control that gets the focus whenever the dialog is activated. */
  protected Control focusControl;

  /**
   * Results, filled only by okPressed; before OK the type and value are null and the scope is the
   * current document.
   */
  private BsonType selectedType;
  private Object selectedValue;
  private DocumentScope selectedScope = DocumentScope.CURRENT_DOCUMENT;

  protected FieldValueDialog(Shell parentShell, ValueCodec2 typeConverters, CellEditorFactory factory) {
    super(parentShell);
    this.typeConverters = typeConverters;
    this.editorFactory = factory;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite area = new Composite(parent, SWT.NONE);
    area.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
        .setMinimumSize(420, 160).create());
    // Two columns: each create method adds a label and its control as one row.
    area.setLayout(GridLayoutBuilder.empty().setColumns(2).setEqualWidth(false).setSpacing(10, 10)
        .setMargins(10, 10).create());
    return area;
  }

  protected void createNameField(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setText("Name:");
    label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());
    nameText = new Text(parent, SWT.BORDER | SWT.SINGLE);
    nameText.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    selectFieldName();
  }

  /** Shows the field name in the name text. */
  protected void selectFieldName() {
    if (nameText != null) {
      nameText.setText(fieldName == null ? "" : fieldName);
    }
  }

  /** Style of the area that holds the value editor. */
  protected int getEditorStyle() {
    return SWT.NONE;
  }

  protected void createValueSection(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setText("Value:");
    label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());
    valueComposite = new Composite(parent, getEditorStyle());
    valueComposite.setLayout(GridLayoutBuilder.empty().setColumns(1).setMargins(0, 0).create());
    valueComposite.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER)
        .setHints(SWT.DEFAULT, 40).setGrab(true, false).create());
    // A given value wins; otherwise the codec's default for the opening type fills the editor.
    Object initial = value != null ? value : typeConverters.defaultFor(valueType);
    showEditor(valueType, initial);
  }

  protected void createTypeSection(Composite parent) {
    Label label = new Label(parent, SWT.NONE);
    label.setText("Type:");
    label.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());
    typeCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    typeCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    types = typeConverters.getTypes();
    for (int i = 0; i < types.length; i++) {
      typeCombo.add(types[i].toString());
      if (types[i] == valueType) typeCombo.select(i);
    }
    // The opening type is not offered: fall back to the first type and convert the value to it,
    // which rebuilds the editor in valueComposite, so createValueSection must have run.
    if (typeCombo.getSelectionIndex() < 0 && types.length > 0) {
      typeCombo.select(0);
      switchType(types[0]);
    }
    // Records the shown type so the listener below skips reselection; choosing STRING while STRING
    // is shown does nothing.
    sourceType = selectedTypeInCombo();
    typeCombo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        BsonType newType = selectedTypeInCombo();
        if (newType != null && newType != sourceType) switchType(newType);
      }
    });
  }

  private BsonType selectedTypeInCombo() {
    // No combo or no selection gives the opening type, so okPressed still reports a type when the
    // type row was never built.
    int index = typeCombo == null ? -1 : typeCombo.getSelectionIndex();
    return index >= 0 ? types[index] : valueType;
  }

  /** Carries the edited value over to the new type (see resolveValue) and shows its editor. */
  private void switchType(BsonType newType) {
    // Takes the unconverted edit from the live editor, so typed input carries over to the new type
    // when the codec can convert it.
    sourceValue = valueEditor != null ? valueEditor.getValue() : value;
    if (sourceType == null) sourceType = valueType;
    Object converted = resolveValue(newType);
    showEditor(newType, converted);
    // Updated only after the new editor is shown, because resolveValue above still needs the old
    // type.
    sourceType = newType;
    adjustSize();
  }

  /** The value for the new type: the converted previous value, else the type's default. */
  protected Object resolveValue(BsonType targetType) {
    Object converted = typeConverters.convertValue(sourceType, sourceValue, targetType);
    // A null from the codec means no conversion; the target type's default is used instead.
    return converted != null ? converted : typeConverters.defaultFor(targetType);
  }

  private void showEditor(BsonType type, Object initial) {
    // The old editor is disposed before the new one is made, so only one editor sits in
    // valueComposite.
    if (valueEditor != null) {
      valueEditor.dispose();
      valueEditor = null;
    }
    valueEditor = editorFactory.createControl(type, valueComposite);
    if (valueEditor != null) {
      valueEditor.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true).create());
      valueEditor.setValue(initial);
      focusControl = valueEditor;
    } else {
      // No editor for this type: OK then stores the type's default, and focus goes to the name
      // text, which may be null.
      focusControl = nameText;
    }
    valueComposite.layout(true, true);
  }

  protected void createScopeArea(Composite parent) {
    scopeLabel = new Label(parent, SWT.NONE);
    scopeLabel.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.LEFT, SWT.CENTER).create());
    scopeCombo = new Combo(parent, SWT.DROP_DOWN | SWT.READ_ONLY);
    scopeCombo.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).create());
    for (ChangeSummary option : scopeOptions) {
      scopeCombo.add(String.valueOf(option.first));
    }
    // Empty cell in the first column, so the description lines up under the combo.
    new Label(parent, SWT.NONE);
    scopeDescription = new Label(parent, SWT.WRAP);
    scopeDescription.setLayoutData(GridDataBuilder.defaults().setAlignment(SWT.FILL, SWT.TOP).setGrab(true, false)
        .setHints(380, SWT.DEFAULT).create());
    // Starts with the first option's explanation; the listener replaces it on each valid choice.
    if (!scopeOptions.isEmpty()) scopeDescription.setText(String.valueOf(scopeOptions.get(0).second));
    scopeCombo.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        int index = scopeCombo.getSelectionIndex();
        if (index >= 0 && index < scopeOptions.size()) {
          scopeDescription.setText(String.valueOf(scopeOptions.get(index).second));
          adjustSize();
        }
      }
    });
    // only one choice: nothing to pick
    scopeCombo.setEnabled(scopeOptions.size() > 1);
  }

  @Override
  protected void okPressed() {
    if (nameText != null) fieldName = nameText.getText();
    selectedType = selectedTypeInCombo();
    if (valueEditor != null) {
      try {
        // getEditedValue parses the editor's input; only a JsonParseException is handled here,
        // other exceptions propagate.
        selectedValue = valueEditor.getEditedValue();
      } catch (Exception e) {
        if (!(e instanceof JsonParseException)) throw e;
        JsonParseException jpe = (JsonParseException) e;
        // The editor's focus handling is paused while the message box takes focus, then the editor
        // gets focus back unless it was disposed meanwhile.
        valueEditor.setIgnoreFocus(true);
        Dialogs.openInformation(getShell(), "Input Parse Error", "Invalid input: " + jpe.getMessage()
            + " at line " + jpe.getLine() + ", col " + jpe.getColumn());
        valueEditor.setIgnoreFocus(false);
        if (!valueEditor.isDisposed()) valueEditor.setFocus();
        // Returning before super.okPressed keeps the dialog open with the faulty input.
        return;
      }
    } else {
      selectedValue = typeConverters.defaultFor(selectedType);
    }
    if (scopeCombo != null) {
      int index = scopeCombo.getSelectionIndex();
      // A missing or out-of-range selection keeps the previous scope, the current document by
      // default.
      if (index >= 0 && index < scopeOptions.size()) selectedScope = scopeOptions.get(index).scope;
    }
    super.okPressed();
  }

  public String getFieldName() {
    return fieldName;
  }

  public BsonType getSelectedType() {
    return selectedType;
  }

  public Object getValue() {
    return selectedValue;
  }

  public DocumentScope getScope() {
    return selectedScope;
  }
}
