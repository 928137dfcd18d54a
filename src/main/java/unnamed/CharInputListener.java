/*
 * Reacts to edits in the custom delimiter field by selecting its button and copying the first
 * typed character into the shared options.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Text;

class CharInputListener
implements ModifyListener {
    final Button button;
    final Text textField;
    final EditorOptionsPanel panel;

    CharInputListener(EditorOptionsPanel panel, Button button, Text textField) {
        this.panel = panel;
        this.button = button;
        this.textField = textField;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
        this.button.setSelection(true);
        // Clearing the field keeps the previous delimiter, and typing "ab" sets the delimiter to
        // 'a'.
        if (this.textField.getText().length() > 0) {
            this.panel.options.delimiter = this.textField.getText().charAt(0);
        }
    }
}
