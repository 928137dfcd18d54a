/*
 * Selection handler that calls export on the ConnectionTreePanel2 it holds.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelExportListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelExportListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.export();
	}
}
