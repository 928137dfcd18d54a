/*
 * Searches as the user types: each edit of the find field resets the search start, then looks
 * forward for the new text.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class SearchTextListener
implements ModifyListener {
    final CodeEditor editor;

    SearchTextListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
        this.editor.resetSearchStart();
        String string = this.editor.findText.getText();
        // A negative result means no match, so the selection collapses to its start offset and
        // previously highlighted text is no longer selected.
        if (this.editor.findAndSelect2(string, SWT.DOWN, this.editor.matchCaseButton.getSelection()) < 0) {
            this.editor.viewer.getTextWidget().setSelection(this.editor.viewer.getTextWidget().getSelection().x);
        }
    }
}
