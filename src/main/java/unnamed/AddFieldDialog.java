/*
 * Dialog that adds a named field with a value to an object node, optionally across query matches
 * or the whole collection. openDialog stores the container, the default name "new_field", STRING
 * as type and the two scope flags, then opens; createDialogArea reads those flags to build the
 * scope combo. The name box blocks periods as they are typed, and okPressed checks for them again,
 * along with a duplicate-name check for the current-document scope.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddFieldDialog extends FieldValueDialog {

  protected ObjectNode fieldContainer = null;

  protected boolean includeAllDocuments = false;

  protected boolean includeQueryMatches = false;


  public AddFieldDialog(Shell parentShell, ValueCodec2 typeConverters, CellEditorFactory factory) {
    super(parentShell, typeConverters, factory);

  }


  /**
   * All state is stored before super.open(), because open() runs createDialogArea, which reads the
   * flags and the collection.
   */
  public int openDialog(ObjectNode fieldContainer, boolean includeQueryMatchOptions, boolean includeAllDocumentsOptions) {
    this.fieldContainer = fieldContainer;
    this.collection = fieldContainer.getCollection();
    this.fieldName = "new_field";
    this.valueType = BsonType.STRING;
    this.includeAllDocuments = includeAllDocumentsOptions;
    this.includeQueryMatches = includeQueryMatchOptions;

    return super.open();
  }

  // -------------------------------- Overrides --------------------------------

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);

    newShell.setText("Add Field/Value");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    createNameField(container);
    nameText.addVerifyListener(new FieldNameVerifyListener(this));
    nameText.addKeyListener(new AddFieldEnterKeyListener(this));

    nameText.setFocus();

    createValueSection(container);
    createTypeSection(container);

    // Options are appended in order, so index 0 is always the current-document option; okPressed
    // and scopeCombo.select(0) rely on that.
    ChangeSummary option = new ChangeSummary();
    option.first = "Current document only";
    // When all-documents options are off, the text explains that only this document is possible,
    // the case of a field inside an array element.
    if (includeAllDocuments) {
      option.second =
          "Select this option if you want to add this field only to the selected" + " document.";
    } else {
      option.second = "This field is part of an array element.\n It can only be added to this document.";
    }
    option.scope = DocumentScope.CURRENT_DOCUMENT;

    scopeOptions.add(option);

    // With both flags on, the combo lists current document, query matches, then all documents;
    // with neither, it holds only the current-document option.
    if (includeQueryMatches) {
      option = new ChangeSummary();
      option.first = "Documents matching query criteria";
      option.second = "Select this option if you want to add the field to all documents that:\n"
          + "\n" + "1) do not already contain that field, and\n"
          + "2) contain a suitable parent field of type Object\n"
          + "3) match the current query criteria";
      option.scope = DocumentScope.RESULT_SET;

      scopeOptions.add(option);
    }

    if (includeAllDocuments) {
      option = new ChangeSummary();
      option.first = "All documents in collection";
      option.second = "Select this option if you want to add the field to all documents that:\n"
          + "\n" + "1) do not already contain that field, and\n"
          + "2) contain a suitable parent field of type Object";
      option.scope = DocumentScope.ALL_DOCUMENTS;

      scopeOptions.add(option);
    }

    createScopeArea(container);
    scopeLabel.setText("Add this field to:");
    scopeCombo.select(0);

    return container;
  }

  @Override
  protected void selectFieldName() {
    super.selectFieldName();
    String name = nameText.getText();

    // Selects the whole name, so typing replaces the default "new_field"; an empty name leaves the
    // selection untouched.
    if (name.length() > 0) {
      nameText.setSelection(0, name.length());
    }
  }

  @Override
  protected int getEditorStyle() {
    return 2048;
  }


  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, "Add Field/Value", true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }


  // -------------------------------- Event handlers --------------------------------

  @Override
  protected void okPressed() {

    // The duplicate check runs only for index 0, the current-document scope, and only against the
    // selected object's own fields.
    if (scopeCombo.getSelectionIndex() == 0) {
      // make sure the field name doesn't already exist
      if (fieldContainer.hasField(nameText.getText())) {
        Dialogs.openWarning(getShell(), "Add Field", "A field '" + nameText.getText() + "' already exists!");

        nameText.setFocus();
        return;
      }
    }

    // A failed check shows a warning, refocuses the name and returns before super.okPressed(), so
    // the dialog stays open.
    if (nameText.getText().indexOf('.') >= 0) {
      Dialogs.openWarning(getShell(), "Add Field", "A field name cannot contain a '.'");
      nameText.setFocus();
      return;
    }

    super.okPressed();
  }

}
