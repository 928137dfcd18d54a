/*
 * Re-renders the panel value in the newly chosen encoding. It is attached only to Hex; SWT sends
 * selection events to a radio both when it gains and when it loses selection, so it runs on every
 * switch.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EncodingToggleListener extends SelectionAdapter {

    final BinaryDataPanel panel;

    EncodingToggleListener(BinaryDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        byte[] value = new byte[0];
        try {
            // The bytes are read with the old encoding first; invalid typed text raises
            // IllegalArgumentException and leaves the panel untouched.
            value = panel.getValue();
        }
        catch (IllegalArgumentException illex) {
            Dialogs.openError(panel.getShell(), "Invalid data",
                    "The data provided can't be converted into a binary format." ,
                    illex);
            return;
        }

        // The new encoding is adopted only after a successful decode; setValue then re-encodes the
        // value and ends any in-place editing.
        panel.encoding = panel.currentEncoding();

        panel.setValue(value);
    }
}
