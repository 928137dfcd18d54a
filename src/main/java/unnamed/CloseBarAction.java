/*
 * Hides the editor's find bar when its control is selected, leaving the whole job to the editor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CloseBarAction
extends SelectionAdapter {
    final CodeEditor editor;

    CloseBarAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.hideFindBar();
    }
}
