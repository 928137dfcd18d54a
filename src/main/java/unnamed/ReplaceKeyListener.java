/*
 * Handles keys in the replace field much like the find field's listener, except that codes 13 and
 * 16777296 replace the next match instead of searching. Each key acted on sets doit false, so the
 * field does not also process it.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class ReplaceKeyListener
extends KeyAdapter {
    final CodeEditor editor;

    ReplaceKeyListener(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        if (keyEvent.stateMask == SWT.MOD1 && keyEvent.keyCode == 102) {
            keyEvent.doit = false;
            this.editor.findText.selectAll();
        } else if (keyEvent.keyCode == 13 || keyEvent.keyCode == 16777296) {
            keyEvent.doit = false;
            this.editor.replaceNext();
        } else if (keyEvent.keyCode == 16777228) {
            // A state mask of exactly 131072 searches up, and any other mask searches down.
            this.editor.findAndSelect2(this.editor.findText.getText(), keyEvent.stateMask == 131072 ? SWT.UP : SWT.DOWN, this.editor.matchCaseButton.getSelection());
            keyEvent.doit = false;
        } else if (this.editor.mac && keyEvent.keyCode == 103) {
            // On mac, code 103 with MOD1 alone searches down, and with 131072 added it searches
            // up. Other masks fall through with doit left untouched.
            if (keyEvent.stateMask == SWT.MOD1) {
                this.editor.findAndSelect2(this.editor.findText.getText(), SWT.DOWN, this.editor.matchCaseButton.getSelection());
                keyEvent.doit = false;
            } else if (keyEvent.stateMask == 131072 + SWT.MOD1) {
                this.editor.findAndSelect2(this.editor.findText.getText(), SWT.UP, this.editor.matchCaseButton.getSelection());
                keyEvent.doit = false;
            }
        }
    }
}
