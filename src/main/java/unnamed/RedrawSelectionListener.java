/*
 * Any selection on its widget repaints the editor's arrow pane, so that pane's paint listeners run
 * again.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RedrawSelectionListener extends SelectionAdapter {
    final ComparisonEditor editor;

    RedrawSelectionListener(ComparisonEditor editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent event) {
        this.editor.arrowPane.redraw();
    }
}
