/*
 * Cell editor for binary cells that shows the value as text through the given ValueCodec2 and
 * edits it in a BinaryEditorDialog, which uses the same codec.
 */
package unnamed;

import org.bson.types.Binary;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Cell editor for binary values: shows the formatted value and edits it in BinaryEditorDialog.
 */
public class BinaryCellEditor extends MacAwareDialogCellEditor {

  protected ValueCodec2 converter;

  public BinaryCellEditor(Composite parent, ValueCodec2 converter) {
    super(parent);
    this.converter = converter;
  }

  @Override
  protected Object openValueDialog(Control cellEditorWindow) {
    BinaryEditorDialog dialog = new BinaryEditorDialog(getControl().getShell(), converter);
    Object value = getValue();
    // The dialog only ever receives a Binary: a raw byte array is wrapped, and any other value is
    // replaced by an empty Binary.
    if (value instanceof byte[]) value = new Binary((byte[]) value);
    dialog.setContent(value instanceof Binary ? value : new Binary(new byte[0]));
    if (Window.OK == dialog.open()) {
      return dialog.getContent();
    }
    return null;
  }

  @Override
  protected void updateContents(Object value) {
    String text = null;
    // Only binary values are formatted; any other value, null included, passes null text to the
    // superclass.
    if (value instanceof Binary || value instanceof byte[]) {
      text = converter.formatValue(value, false);
    }
    super.updateContents(text);
  }
}
