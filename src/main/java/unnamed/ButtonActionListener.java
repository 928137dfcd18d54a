/*
 * Runs importLicense on the owning LicenseView whenever the widget is selected; a default
 * selection falls through to SelectionAdapter's empty handler.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ButtonActionListener extends SelectionAdapter {
    final LicenseView owner;

    ButtonActionListener(LicenseView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        owner.importLicense();
    }
}
