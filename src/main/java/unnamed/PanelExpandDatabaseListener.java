/*
 * Selection handler that calls expandSelectedDatabase on the ConnectionTreePanel2 it was given,
 * ignoring the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelExpandDatabaseListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelExpandDatabaseListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.expandSelectedDatabase();
	}
}
