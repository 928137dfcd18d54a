/*
 * Each selection runs a forward search (SWT.DOWN) for the find field's current text, using the
 * match-case button's state.
 */
package unnamed;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class FindNextAction
extends SelectionAdapter {
    final CodeEditor editor;

    FindNextAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.findAndSelect2(this.editor.findText.getText(), SWT.DOWN, this.editor.matchCaseButton.getSelection());
    }
}
