/*
 * Selection handler calling paste on the stored panel; the event is ignored.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelPasteBListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelPasteBListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.paste();
	}
}
