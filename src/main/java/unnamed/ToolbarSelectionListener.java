/*
 * On selection, calls the editor's onFocus and then removes the editor's selected comparisons, in
 * that order.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolbarSelectionListener extends SelectionAdapter {
    final ComparisonEditor editor;

    ToolbarSelectionListener(ComparisonEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.editor.onFocus();
        this.editor.removeSelectedComparisons();
    }
}
