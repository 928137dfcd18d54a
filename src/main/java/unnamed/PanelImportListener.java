/*
 * Selection handler that calls importSelected on the ConnectionTreePanel2 given to its
 * constructor.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelImportListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelImportListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.importSelected();
	}
}
