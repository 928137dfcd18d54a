/*
 * Selection handler that calls openHelp on its panel's presenter; the event is not read.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelHelpListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelHelpListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.presenter.openHelp();
	}
}
