/*
 * Edits Code values in a table cell: the cell shows the code as the ValueCodec2 formats it, and
 * the button opens CodeEditorDialog, whose content becomes the new value on OK.
 */
package unnamed;

import org.bson.types.Code;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor for JavaScript code values: shows the code on one line and edits it in
 * CodeEditorDialog.
 */
public class CodeCellEditor extends MacAwareDialogCellEditor {

  protected ValueCodec2 converter;

  public CodeCellEditor(Composite parent, ValueCodec2 converter) {
    super(parent);
    this.converter = converter;
  }

  @Override
  protected Object openValueDialog(Control cellEditorWindow) {
    CodeEditorDialog dialog = new CodeEditorDialog(getControl().getShell(), converter);
    Object value = getValue();
    // A cell holding anything other than Code, including null, starts the dialog with empty code.
    dialog.setContent(value instanceof Code ? value : new Code(""));
    if (Window.OK == dialog.open()) {
      return dialog.getContent();
    }
    return null;
  }

  @Override
  protected void updateContents(Object value) {
    // Non-Code values leave the text null, so such cells show no code text.
    String text = null;
    if (value instanceof Code) {
      text = converter.formatValue(value, false);
    }
    super.updateContents(text);
  }
}
