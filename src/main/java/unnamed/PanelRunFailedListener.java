/*
 * Selection handler that calls runSelectedFailedItem on its ConnectionTreePanel2; nothing is read
 * from the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRunFailedListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelRunFailedListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.runSelectedFailedItem();
	}
}
