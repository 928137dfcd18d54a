/*
 * Selection handler that calls copyConnectionInfo on the panel it holds, ignoring the event
 * object.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelCopyConnectionInfoListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelCopyConnectionInfoListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.copyConnectionInfo();
	}
}
