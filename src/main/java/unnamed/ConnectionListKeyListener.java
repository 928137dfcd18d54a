/*
 * Maps keys pressed in the server list to actions on the dialog: Enter records a telemetry event
 * and then connects the selected entry, while Delete or Backspace deletes it.
 */
package unnamed;

import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

/** Attached to server list */
class ConnectionListKeyListener extends KeyAdapter {
    final ConnectionDialogBase panel;

    ConnectionListKeyListener(ConnectionDialogBase p) {
        super();
        this.panel = p;
    }

    @Override
    public void keyPressed(KeyEvent e) {
        if (e.keyCode == 13) { // ENTER
            // The event is logged before the connect call, so it is recorded even if connecting
            // then fails.
            TelemetryReporter.INSTANCE.logOpenedConnectionFromConnectionManagerList();
            this.panel.connectSelected();
        } else if ((e.keyCode == 127) || (e.keyCode == 8)) { // DEL or BACKSPACE
            this.panel.deleteSelected();
        }
    }
}
