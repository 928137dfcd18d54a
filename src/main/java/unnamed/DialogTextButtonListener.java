/*
 * Opens the type-specific editor dialog for a DialogTextValueEditor on a button click and writes
 * an accepted result back into the editor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DialogTextButtonListener extends SelectionAdapter {
    final DialogTextValueEditor editor;

    DialogTextButtonListener(DialogTextValueEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Factory and type are read from the editor at click time rather than stored in this
        // listener.
        ValueEditorDialog dia = editor.factory.createDialog(editor.type, editor.getShell());
        if (null == dia) {
            return;
        }
        dia.setContent(editor.getValue());
        // A return code of 0 copies the content back; any other code leaves the text as it was.
        if (0 == dia.open()) {
            editor.setValue(dia.getContent());
        }
    }
}
