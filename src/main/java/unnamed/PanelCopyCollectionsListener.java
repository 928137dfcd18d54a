/*
 * Selection handler that asks the ConnectionTreePanel2 it was built with to copy a database's
 * collections.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopyCollectionsListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelCopyCollectionsListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.copyCollectionsOfDatabase();
	}
}
