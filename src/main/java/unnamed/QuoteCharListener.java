/*
 * Keeps the options' encapsulator in step with a text field. The first typed character is used,
 * and an empty field resets it to char 34.
 */
package unnamed;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

class QuoteCharListener
implements ModifyListener {
    final Text textField;
    final EditorOptionsPanel panel;

    QuoteCharListener(EditorOptionsPanel panel, Text textField) {
        this.panel = panel;
        this.textField = textField;
    }

    @Override
    public void modifyText(ModifyEvent modifyEvent) {
        if (this.textField.getText().length() == 0) {
            this.panel.options.encapsulator = (char)34;
        } else {
            // Only the first character counts, so typing "'x" sets the encapsulator to the single
            // quote.
            this.panel.options.encapsulator = this.textField.getText().charAt(0);
        }
    }
}
