/*
 * Handler for one entry of the toolbar's connection drop-down: it logs a telemetry event, then
 * connects the backend to the connection this entry was built for, with progress shown in the
 * window's shell.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class DatabaseMenuItemListener extends SelectionAdapter {

	final ConnectionInfo connection;
	final ToolbarMenuListener parent;

	DatabaseMenuItemListener(ToolbarMenuListener menuListener, ConnectionInfo info) {
		parent = menuListener;
		connection = info;
	}

	@Override
	public void widgetSelected(SelectionEvent ev) {
	    TelemetryReporter.INSTANCE.logOpenedConnectionFromToolbarDropDown();
		parent.appWindow.backend.connectWithListener(connection, new ProgressMonitor(this.parent.appWindow.getShell()), null);
	}

}
