/*
 * Keeps the three resource radios in the privilege dialog mutually exclusive and enables the
 * database fields only while the database radio is on.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class ResourceRadioListener extends SelectionAdapter {
    final PrivilegeDialog dialog;

    ResourceRadioListener(PrivilegeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The cast holds because this listener is added only to the three radio buttons.
        Button b = (Button) e.widget;
        // SWT also fires this event on the radio that lost its selection; that case skips the
        // clearing and only updates the enabled state.
        if (b.getSelection()) {
            if (!this.dialog.anyResourceButton.equals(b)) {
                this.dialog.anyResourceButton.setSelection(false);
            }
            if (!this.dialog.databaseResourceButton.equals(b)) {
                this.dialog.databaseResourceButton.setSelection(false);
            }
            if (!this.dialog.clusterResourceButton.equals(b)) {
                this.dialog.clusterResourceButton.setSelection(false);
            }
        }

        // Runs for both selection and deselection, so the database fields follow whichever radio
        // ends up selected.
        this.dialog.setEnabledRecursive(this.dialog.databaseComposite, this.dialog.databaseResourceButton.getSelection());
    }
}
