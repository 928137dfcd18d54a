/*
 * Clears the panel by setting an empty byte array, which also ends in-place editing and shows a
 * size of 0 bytes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResetListener extends SelectionAdapter {

    final BinaryDataPanel panel;

    ResetListener(BinaryDataPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.setValue(new byte[0]);
    }
}
