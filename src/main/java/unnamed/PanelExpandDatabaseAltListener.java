/*
 * Selection handler that calls expandSelectedDatabase on its panel, the same call as
 * PanelExpandDatabaseListener makes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelExpandDatabaseAltListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelExpandDatabaseAltListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.expandSelectedDatabase();
	}
}
