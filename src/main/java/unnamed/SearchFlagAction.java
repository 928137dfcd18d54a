/*
 * Opens the find bar on selection with false as its second flag, where SearchFlagAllAction passes
 * true.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchFlagAction
extends SelectionAdapter {
    final CodeEditor editor;

    SearchFlagAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.setFindBarVisible(true, false);
    }
}
