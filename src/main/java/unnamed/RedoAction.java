/*
 * On selection, asks the editor to redo, and the editor alone decides what is redone and whether
 * it can be.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedoAction
extends SelectionAdapter {
    final CodeEditor editor;

    RedoAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.redo();
    }
}
