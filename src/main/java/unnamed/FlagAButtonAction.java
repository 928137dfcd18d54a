/*
 * Copies the button's selection state into the panel's escapeControlChars option on every
 * selection event, so the option follows the button on and off.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class FlagAButtonAction
extends SelectionAdapter {
    final Button button;
    final EditorOptionsPanel panel;

    FlagAButtonAction(EditorOptionsPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        this.panel.options.escapeControlChars = this.button.getSelection();
    }
}
