/*
 * Switches the panel into in-place editing. The full value, not the 128-byte preview, is encoded
 * into the box, which becomes editable. The size label is hidden and both radios are disabled, so
 * getValue decodes with the same encoding the text was written in.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditInPlaceListener extends SelectionAdapter {

    final BinaryDataPanel panel;

    EditInPlaceListener(BinaryDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Already editing: re-encoding now would overwrite what the user has typed.
        if (panel.text.getEditable()) {
            return;
        }

        // Same 1000-byte bound that setValue uses to enable the button.
        if (panel.data != null && panel.data.length > 1000) {
            Dialogs.openInformation(panel.getShell(), "Binary data too large", "In-Place editing of larger objects is not available at the moment.");
            return;
        }

        // With no value yet, editing starts from an empty box.
        if (panel.data == null) {
            panel.text.setText("");
        }
        else {
            panel.text.setText(panel.encoding.encode(panel.data));
        }

        panel.text.setEditable(true);
        panel.text.setFocus();

        panel.sizeLabel.setVisible(false);

        panel.hexButton.setEnabled(false);
        panel.base64Button.setEnabled(false);

    }
}
