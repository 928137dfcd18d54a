/*
 * On selection, asks the editor to replace the next match; finding and replacing happen entirely
 * in the editor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ReplaceAction
extends SelectionAdapter {
    final CodeEditor editor;

    ReplaceAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.replaceNext();
    }
}
