/*
 * On every selection event, sets the panel's addColumnHeaders option to the button's current
 * selection state, tracking it in both directions.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class FlagCButtonAction
extends SelectionAdapter {
    final Button button;
    final EditorOptionsPanel panel;

    FlagCButtonAction(EditorOptionsPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.panel.options.addColumnHeaders = this.button.getSelection();
    }
}
