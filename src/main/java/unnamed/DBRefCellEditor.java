/*
 * Cell editor for DBRef values: the cell shows the reference as quoted text from the converter,
 * and the button opens DBRefEditorDialog with the current reference, passing the factory on to it.
 */
package unnamed;

import com.mongodb.DBRef;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DBRefCellEditor extends MacAwareDialogCellEditor
{

    protected final ValueCodec2 converter;
    protected final CellEditorFactory editorFactory;

    public DBRefCellEditor(Composite parent, ValueCodec2 converter, CellEditorFactory editorFactory) {
        super(parent);
        this.converter = converter;
        this.editorFactory = editorFactory;
    }

    @Override
    protected Object openValueDialog(Control cellEditorWindow) {
        DBRefEditorDialog dialog = new DBRefEditorDialog(getControl().getShell(), converter, editorFactory);
        dialog.setContent((DBRef) getValue());
        // Returns the new reference on OK; a cancel returns null.
        if (Window.OK == dialog.open()) {
            return dialog.getDBRef();
        }
        return null;
    }

    @Override
    protected void updateContents(Object value) {
        String text = null;

        // Only DBRef values are formatted; for null or any other value the superclass receives
        // null text.
        if ((value != null) && (value instanceof DBRef)) {
            text = converter.formatValueQuoted(value);
        }

        super.updateContents(text);
    }
}
