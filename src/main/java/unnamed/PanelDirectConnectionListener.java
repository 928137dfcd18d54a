/*
 * Selection handler that calls openDirectConnection on the ConnectionTreePanel2 passed to its
 * constructor, ignoring the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelDirectConnectionListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelDirectConnectionListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.openDirectConnection();
	}
}
