/*
 * Selection handler that calls toggleFilter on the presenter held by its panel, with no arguments.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelFilterListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelFilterListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.presenter.toggleFilter();
	}
}
