/*
 * Passes each key press in the styled text to the editor's key handling, and cancels release
 * events whose key code is 102.
 */
package unnamed;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class EditorKeyListener
extends KeyAdapter {
    final StyledText styledText;
    final CodeEditor editor;

    EditorKeyListener(CodeEditor editor, StyledText styledText) {
        this.editor = editor;
        this.styledText = styledText;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        this.editor.handleKeyPressed(this.styledText, keyEvent);
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {
        // Only the release is cancelled here; the press with the same code has already gone to
        // handleKeyPressed.
        if (keyEvent.keyCode == 102) {
            keyEvent.doit = false;
        }
    }
}
