/*
 * Each selection event writes the button's current state into the panel's exportNullAsEmpty
 * option, whether the button was just turned on or off.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class FlagBButtonAction
extends SelectionAdapter {
    final Button button;
    final EditorOptionsPanel panel;

    FlagBButtonAction(EditorOptionsPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.panel.options.exportNullAsEmpty = this.button.getSelection();
    }
}
