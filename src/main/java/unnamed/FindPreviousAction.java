/*
 * Each selection runs a backward search (SWT.UP) for the find field's current text, passing the
 * match-case button's state along.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FindPreviousAction
extends SelectionAdapter {
    final CodeEditor editor;

    FindPreviousAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.findAndSelect2(this.editor.findText.getText(), SWT.UP, this.editor.matchCaseButton.getSelection());
    }
}
