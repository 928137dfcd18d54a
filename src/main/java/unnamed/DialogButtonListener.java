/*
 * Opens the type-specific editor dialog for a DialogValueEditor when its button is clicked,
 * seeding it with the current value.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogButtonListener extends SelectionAdapter {
    final CellEditorFactory factory;
    final BsonType type;
    final DialogValueEditor editor;

    DialogButtonListener(DialogValueEditor editor, CellEditorFactory factory, BsonType type) {
        this.editor = editor;
        this.factory = factory;
        this.type = type;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        ValueEditorDialog dia = factory.createDialog(type, editor.getShell());
        // The factory gives null when it has no dialog for this type; the click then does nothing.
        if (null == dia) {
            return;
        }
        dia.setContent(editor.getValue());
        // Only a return code of 0 writes the dialog's content back through setValue; any other
        // result leaves the editor's value unchanged.
        if (0 == dia.open()) {
            editor.setValue(dia.getContent());
        }
    }
}
