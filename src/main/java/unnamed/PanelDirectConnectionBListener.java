/*
 * Selection handler calling openDirectConnection on its panel, the same call
 * PanelDirectConnectionListener and PanelDirectConnectionAltListener make.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelDirectConnectionBListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelDirectConnectionBListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.openDirectConnection();
	}
}
