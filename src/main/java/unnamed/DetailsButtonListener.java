/*
 * Opens the license details dialog over the panel's shell whenever the panel's details button is
 * selected.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DetailsButtonListener extends SelectionAdapter {
    final LicensePanel panel;

    DetailsButtonListener(LicensePanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.showDetails(panel.getShell());
    }
}
