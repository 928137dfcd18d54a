/*
 * Selection handler that calls paste on the ConnectionTreePanel2 it holds.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelPasteListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelPasteListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.paste();
	}
}
