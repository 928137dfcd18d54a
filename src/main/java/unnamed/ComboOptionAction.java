/*
 * Maps the line-ending combo onto the shared options. Index 0 sets unixLineFeed true, and any
 * other index, including -1 for no selection, sets it false.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class ComboOptionAction
extends SelectionAdapter {
    final Combo combo;
    final EditorOptionsPanel panel;

    ComboOptionAction(EditorOptionsPanel panel, Combo combo) {
        this.panel = panel;
        this.combo = combo;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.panel.options.unixLineFeed = this.combo.getSelectionIndex() == 0;
    }
}
