/*
 * Selection handler that calls updateSelectionState on its panel, the same call
 * PanelSelectionStateListener makes.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelSelectionStateAltListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelSelectionStateAltListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.updateSelectionState();
	}
}
