/*
 * Maps key presses to editor actions. Key code 127 removes the selected comparisons, and key codes
 * 13 and 16777296 open the selected comparison. Handled keys set doit to false so default
 * processing is skipped.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyShortcutListener extends KeyAdapter {
    final ComparisonEditor editor;

    KeyShortcutListener(ComparisonEditor editor) {
        this.editor = editor;
    }

    @Override
    public void keyPressed(KeyEvent event) {
        if (event.keyCode == 127) {
            event.doit = false;
            this.editor.removeSelectedComparisons();
        } else if (event.keyCode == 13 || event.keyCode == 16777296) {
            event.doit = false;
            this.editor.openSelectedComparison();
        }

    }
}
