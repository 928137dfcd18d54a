/*
 * Selection handler that calls refreshNavigationTree on the presenter held by its panel, ignoring
 * the event.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelRefreshListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelRefreshListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.presenter.refreshNavigationTree();
	}
}
