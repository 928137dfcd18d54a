/*
 * Selection handler that calls copyViewsOfDatabase on its panel; nothing is read from the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopyViewsListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelCopyViewsListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.copyViewsOfDatabase();
	}
}
