/*
 * Dialog that adds one value to an array, reusing FieldValueDialog's value and type sections
 * without a name field. The caller passes the starting type to the constructor, then calls
 * openForDocument, which takes the collection from the array node and opens the dialog. A shell
 * listener returns focus to focusControl whenever the shell is activated.
 */
package unnamed;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class AddElementDialog extends FieldValueDialog {

  protected BsonType elementType;

  public AddElementDialog(Shell parentShell, ValueCodec2 typeConverters, CellEditorFactory factory, BsonType valueType) {
    super(parentShell, typeConverters, factory);

    this.valueType = valueType;
  }

  public int openForDocument(ArrayNode arrayValue) {
    // Set before super.open(), which builds the dialog area, so the collection is in place when
    // the sections are created.
    collection = arrayValue.getCollection();
    return super.open();
  }

  // -------------------------------- Overrides
  // --------------------------------

  @Override
  protected void configureShell(Shell newShell) {
    super.configureShell(newShell);

    newShell.setText("Add Element");
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite container = (Composite) super.createDialogArea(parent);

    createValueSection(container);
    createTypeSection(container);

    Shell shell = getShell();
    if (null != shell) {
      shell.addShellListener(new AddElementActivationListener(this));
    }

    return container;
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    createButton(parent, IDialogConstants.OK_ID, "Add Element", true);
    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
  }

}
