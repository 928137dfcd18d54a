/*
 * Writes one fixed delimiter character into the panel's shared options when its button turns
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class CharChoiceAction
extends SelectionAdapter {
    final Button button;
    final char value;
    final EditorOptionsPanel panel;

    CharChoiceAction(EditorOptionsPanel panel, Button button, char value) {
        this.panel = panel;
        this.button = button;
        this.value = value;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // Does nothing while the button is unselected, so a deselection event leaves the delimiter
        // as it was.
        if (this.button.getSelection()) {
            this.panel.options.delimiter = this.value;
        }
    }
}
