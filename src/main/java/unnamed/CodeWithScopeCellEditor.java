/*
 * Cell editor for code-with-scope values: the cell shows the value as quoted text from the
 * converter, and the dialog button opens CodeWScopeEditorDialog filled with the current value.
 */
package unnamed;

import org.bson.types.Code;
import org.bson.types.CodeWScope;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class CodeWithScopeCellEditor extends MacAwareDialogCellEditor
{

    protected ValueCodec2 converter;

    public CodeWithScopeCellEditor(Composite parent, ValueCodec2 converter) {
        super(parent);
        this.converter = converter;
    }

    @Override
    protected Object openValueDialog(Control cellEditorWindow) {
        CodeWScopeEditorDialog dialog = new CodeWScopeEditorDialog(getControl().getShell(), converter);
        dialog.setContent((CodeWScope) getValue());
        // Returns the edited value on OK and null on cancel.
        if (Window.OK == dialog.open()) {
            return dialog.getCodeWScope();
        }
        return null;
    }

    @Override
    protected void updateContents(Object value) {
        String text = null;

        // In the BSON library CodeWScope extends Code, so code-with-scope values pass; any other
        // value sends null to the superclass.
        if ((value != null) && (value instanceof Code)) {
            text = converter.formatValueQuoted(value);
        }

        super.updateContents(text);
    }
}
