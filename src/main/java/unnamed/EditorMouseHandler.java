package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;

class EditorMouseHandler extends MouseAdapter {
    final DocumentController commands;
    final MultiDocumentEditor editor;

    EditorMouseHandler(MultiDocumentEditor editor, DocumentController editorCommands) {
        super();
        this.editor = editor;
        this.commands = editorCommands;
    }

    /** Notifies the controller of a selection change and, on a right click
     * without selected text, moves the caret to the mouse position.
     */
    @Override
    public void mouseDown(MouseEvent e) {
        // Runs for every button, before any caret move.
        commands.selectionChanged();
        // Button 3 is the right mouse button.
        if (e.button == 3) {
            Point selection = this.editor.editor.getViewer().getSelectedRange();
            // y of the selected range is its length
            if (Math.abs(selection.y) == 0) {
                // Only with no selected text, so a right click keeps an existing selection and
                // otherwise moves the caret to the click point.
                this.editor.moveCaretToMouse(e.x, e.y, false);
            }
        }
    }
}
