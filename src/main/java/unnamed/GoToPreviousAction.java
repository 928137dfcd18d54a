/*
 * On selection, passes the viewer's text widget to the editor's cutText, which carries out the
 * work on that widget.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class GoToPreviousAction
extends SelectionAdapter {
    final CodeEditor editor;

    GoToPreviousAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.cutText(this.editor.viewer.getTextWidget());
    }
}
