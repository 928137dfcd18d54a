/*
 * Listens for SWT widget disposal on behalf of the LicenseView owner passed at construction.
 */
package unnamed;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;

class WidgetDisposeListener implements DisposeListener {
    final LicenseView owner;

    WidgetDisposeListener(LicenseView owner) {
        this.owner = owner;
    }

    @Override
    public void widgetDisposed(DisposeEvent event) {

    }
}
