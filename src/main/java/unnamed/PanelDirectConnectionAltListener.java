/*
 * Selection handler that opens a direct connection through its panel, like
 * PanelDirectConnectionListener and PanelDirectConnectionBListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelDirectConnectionAltListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelDirectConnectionAltListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.openDirectConnection();
	}
}
