/*
 * Menu item handler that records a telemetry event for opening a connection from the manager list,
 * then asks the dialog to connect the current selection.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectMenuItemListener extends SelectionAdapter
{
    final ConnectionDialogBase dialog;
    
    ConnectMenuItemListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void widgetSelected(final SelectionEvent e) {
        // Logging comes first, so the event is recorded even if connectSelected throws.
        TelemetryReporter.INSTANCE.logOpenedConnectionFromConnectionManagerList();
        this.dialog.connectSelected();
    }
}
