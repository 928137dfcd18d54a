/*
 * Picks a custom delimiter from a text field and stores the field's first character in the panel's
 * shared options.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class CharFieldAction
extends SelectionAdapter {
    final Text textField;
    final Button button;
    final EditorOptionsPanel panel;

    CharFieldAction(EditorOptionsPanel panel, Text textField, Button button) {
        this.panel = panel;
        this.textField = textField;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // An empty field is first filled with the current delimiter, so charAt(0) below always
        // finds a character. For example, an empty field with delimiter ';' shows ";" and keeps
        // ';'.
        if (this.textField.getText().isEmpty()) {
            this.textField.setText(String.valueOf(this.panel.options.delimiter));
        }
        if (this.button.getSelection()) {
            this.panel.options.delimiter = this.textField.getText().charAt(0);
        }
    }
}
