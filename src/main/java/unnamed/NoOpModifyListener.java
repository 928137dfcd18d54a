/*
 * Receives text-modify events and takes no action on them, whatever text changed.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class NoOpModifyListener
implements ModifyListener {
    final CodeEditor editor;

    NoOpModifyListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
    }
}
