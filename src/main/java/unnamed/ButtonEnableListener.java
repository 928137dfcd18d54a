/*
 * Enables the dialog button with id 0 only while the confirm checkbox is selected, re-reading the
 * checkbox state on every selection event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonEnableListener extends SelectionAdapter {
    final NonCommercialLicenseDialog dialog;

    ButtonEnableListener(NonCommercialLicenseDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent se) {
        this.dialog.getButton(0).setEnabled(this.dialog.confirmButton.getSelection());
    }
}
