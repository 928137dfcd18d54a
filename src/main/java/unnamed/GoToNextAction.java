/*
 * On selection, passes the viewer's text widget to the editor's copyText, which does the actual
 * work on it.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoToNextAction
extends SelectionAdapter {
    final CodeEditor editor;

    GoToNextAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.copyText(this.editor.viewer.getTextWidget());
    }
}
