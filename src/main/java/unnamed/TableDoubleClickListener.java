/*
 * Mouse handler for the connection table: a double-click records the same telemetry event as the
 * Connect menu item, then asks the dialog to connect the selection.
 */
package unnamed;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class TableDoubleClickListener extends MouseAdapter
{
    final ConnectionDialogBase dialog;
    
    TableDoubleClickListener(final ConnectionDialogBase dialog) {
        super();
        this.dialog = dialog;
    }
    
    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        TelemetryReporter.INSTANCE.logOpenedConnectionFromConnectionManagerList();
        this.dialog.connectSelected();
    }
}
