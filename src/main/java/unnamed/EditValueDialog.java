/*
 * Dialog that edits an existing field's value and type, with the field name shown but read-only.
 * openForValue stores the collection, name, value, type and two scope flags before opening.
 * createDialogArea builds the scope combo from those flags, listing the current document first and
 * then paired options for query matches and for the whole collection. resolveValue turns the
 * current value into a chosen type.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class EditValueDialog extends FieldValueDialog {

  protected boolean includeAllDocuments = false;

  protected boolean includeQueryMatches = false;

  public EditValueDialog(Shell parentShell, ValueCodec2 typeConverters, CellEditorFactory factory) {
    super(parentShell, typeConverters, factory);
  }

  /**
   * Must set everything before super.open(), since createDialogArea reads includeAllDocuments and
   * includeQueryMatches when building the scope options.
   */
  public int openForValue(Field2 field, String name, Object value, BsonType valueType, boolean includeQueryMatchOptions,
      boolean includeAllDocumentsOptions) {
    collection = field.getCollection();
    this.fieldName = name;
    this.valueType = valueType;
    this.value = value;
    this.includeAllDocuments = includeAllDocumentsOptions;
    this.includeQueryMatches = includeQueryMatchOptions;

    return super.open();
  }


  // -------------------------------- Overrides
  // --------------------------------

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);

    newShell.setText("Edit Value");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    createNameField(container);
    // Read-only, with the container's background, so the name box reads as a label.
    nameText.setEditable(false);
    nameText.setBackground(container.getBackground());

    createValueSection(container);

    createTypeSection(container);

    ChangeSummary option = new ChangeSummary();
    option.first = "Current document only";
    // When all-documents options are off, the text explains that the field sits in an array
    // element and can be edited only here.
    if (includeAllDocuments) {
      option.second =
          "Select this option if you want to overwrite this field only in the " + "selected document.";
    } else {
      option.second = "This field is part of an array element.\n It can only be edited in this document.";
    }
    option.scope = DocumentScope.CURRENT_DOCUMENT;

    scopeOptions.add(option);

    // Query-match options come as a pair, setting the field everywhere or only where it already
    // exists; with both flags on, the combo holds five entries and index 0 is still the current
    // document.
    if (includeQueryMatches) {
      option = new ChangeSummary();
      option.first = "Documents matching query criteria";
      option.second =
          "Select this option if you want to set this field in all documents " + "that match your current query criteria.";
      option.scope = DocumentScope.RESULT_SET;

      scopeOptions.add(option);

      option = new ChangeSummary();
      option.first = "Documents matching query criteria that have this field";
      option.second = "Select this option if you want to overwrite this field in "
          + "all documents that \n1) have this field, and\n" + "2) match your current query criteria.";
      option.scope = DocumentScope.RESULT_SET_WITH_FIELD_PRESENT;

      scopeOptions.add(option);
    }

    if (includeAllDocuments) {
      option = new ChangeSummary();
      option.first = "All documents in collection";
      option.second = "Select this option if you want to set this field in all documents" + " in the collection.";
      option.scope = DocumentScope.ALL_DOCUMENTS;

      scopeOptions.add(option);

      option = new ChangeSummary();
      option.first = "All documents in collection that have this field";
      option.second = "Select this option if you want to overwrite this field in all"
          + " documents in the collection that have this field.";
      option.scope = DocumentScope.ALL_DOCUMENTS_WITH_FIELD_PRESENT;

      scopeOptions.add(option);
    }

    createScopeArea(container);
    scopeLabel.setText("Set this field in:");
    scopeCombo.select(0);

    // The listener is added only when the shell exists; each later activation moves focus to
    // focusControl.
    Shell shell = getShell();
    if (null != shell) {
      shell.addShellListener(new EditValueActivationListener(this));
    }

    return container;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, "Set Value", true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }

  // falls back to the original value when the type is unchanged, else to the type's default
  @Override
  protected Object resolveValue(BsonType sourceType) {
    // this.sourceType is the type of sourceValue, while the parameter of the same name is the
    // target type. Example: a dialog opened with type STRING is asked for STRING again; if the
    // converter returns null, the value passed to openForValue comes back.
    Object returnValue = typeConverters.convertValue(this.sourceType, sourceValue, sourceType);

    if (returnValue == null) {
      if (sourceType == valueType) {
        returnValue = value;
      } else {
        returnValue = typeConverters.defaultFor(sourceType);
      }
    }

    return returnValue;
  }

}
