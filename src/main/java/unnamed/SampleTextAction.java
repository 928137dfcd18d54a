/*
 * On every selection, appends the same two newline-terminated lines to the end of the viewer's
 * text, whatever the caret or selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

final class SampleTextAction
extends SelectionAdapter {
    final CodeEditor editor;

    SampleTextAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        String string = new String(new char[0]) + "first line\n" + new String(new char[0]) + "second line\n";
        this.editor.getViewer().getTextWidget().append(string);
    }
}
