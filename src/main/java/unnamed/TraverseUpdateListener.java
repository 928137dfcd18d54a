/*
 * Handles the same two traversal details as TraverseCloseListener. Detail 2 closes the find bar
 * and resets where searching starts, detail 4 is cancelled, and others pass through unchanged.
 */
package unnamed;

import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

class TraverseUpdateListener
implements TraverseListener {
    final CodeEditor editor;

    TraverseUpdateListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void keyTraversed(TraverseEvent traverseEvent) {
        if (traverseEvent.detail == 2) {
            this.editor.hideFindBar();
            this.editor.resetSearchStart();
            traverseEvent.doit = false;
        } else if (traverseEvent.detail == 4) {
            traverseEvent.doit = false;
        }
    }
}
