/*
 * Selection handler that calls togglePanel on the presenter held by its ConnectionTreePanel2.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelToggleListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelToggleListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.presenter.togglePanel();
	}
}
