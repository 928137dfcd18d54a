/*
 * On each key release in a stage editor, passes the event and its stage to the composite's key
 * handler, then returns focus to that editor.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class KeyReleaseListener extends KeyAdapter {
    final StageEntry item;
    final CodeEditor editor;
    final AggregationComposite comp;
    
    KeyReleaseListener(AggregationComposite comp2, StageEntry item, CodeEditor editor) {
        this.comp = comp2;
        this.item = item;
        this.editor = editor;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        comp.handleStageKey(e, this.item);
        this.editor.setFocus();
    }
}
