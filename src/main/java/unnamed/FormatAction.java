/*
 * On selection, runs the editor's source viewer operation 13. It first checks canDoOperation, so
 * the call is skipped when the operation is not currently possible.
 */
package unnamed;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FormatAction
extends SelectionAdapter {
    final CodeEditor editor;

    FormatAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        SourceViewer sourceViewer = this.editor.getViewer();
        if (sourceViewer.canDoOperation(13)) {
            sourceViewer.doOperation(13);
        }
    }
}
