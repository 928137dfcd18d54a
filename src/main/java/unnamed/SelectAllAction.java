/*
 * Selects all text in the viewer's widget, then runs the editor's select-all action if one is set;
 * a null action is skipped.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectAllAction
extends SelectionAdapter {
    final CodeEditor editor;

    SelectAllAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.viewer.getTextWidget().selectAll();
        if (this.editor.selectAllAction != null) {
            this.editor.selectAllAction.run();
        }
    }
}
