/*
 * Selection handler calling export on the stored panel; the event object is unused.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelExportCListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelExportCListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.export();
	}
}
