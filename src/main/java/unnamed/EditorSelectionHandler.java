/*
 * Listens for selection events on the editor's text widget and forwards each one to the
 * controller's selectionChanged, using the controller passed in at construction.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditorSelectionHandler extends SelectionAdapter {
    final DocumentController commands;
    final MultiDocumentEditor editor;

    EditorSelectionHandler(MultiDocumentEditor editor, DocumentController editorCommands) {
        super();
        this.editor = editor;
        this.commands = editorCommands;
    }

    /** Responds to changed selections of the underlying text widget.
    *
   */
    @Override
    public void widgetSelected(SelectionEvent e) {
        commands.selectionChanged();
    }
}
