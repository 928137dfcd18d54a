/*
 * Selection handler that calls toggleHistory on the presenter field of its ConnectionTreePanel2.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelHistoryListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelHistoryListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.presenter.toggleHistory();
	}
}
