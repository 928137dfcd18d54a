/*
 * Selection handler that calls updateSelectionState on the ConnectionTreePanel2 it holds, ignoring
 * the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionStateListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelSelectionStateListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.updateSelectionState();
	}
}
