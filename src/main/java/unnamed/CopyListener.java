/*
 * SWT selection listener that, whenever its widget is selected, calls the editor's pasteText on
 * the viewer's text widget.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CopyListener extends SelectionAdapter {
    final CodeEditor editor;

    CopyListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        this.editor.pasteText(this.editor.viewer.getTextWidget());
    }
}
