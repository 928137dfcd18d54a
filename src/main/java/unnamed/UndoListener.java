/*
 * SWT selection listener that calls undo on its CodeEditor whenever its widget is selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class UndoListener extends SelectionAdapter {
    final CodeEditor editor;

    UndoListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.editor.undo();
    }
}
