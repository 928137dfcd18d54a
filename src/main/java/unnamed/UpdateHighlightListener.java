/*
 * On every text modification, tells the editor to reset its search start; nothing else happens
 * here.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class UpdateHighlightListener
implements ModifyListener {
    final CodeEditor editor;

    UpdateHighlightListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
        this.editor.resetSearchStart();
    }
}
