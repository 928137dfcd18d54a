/*
 * Opens the find bar on selection with both flags true, the same call the find field's shortcut
 * makes when editing is allowed.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchFlagAllAction
extends SelectionAdapter {
    final CodeEditor editor;

    SearchFlagAllAction(CodeEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.editor.setFindBarVisible(true, true);
    }
}
