/*
 * Selection handler calling importSelected on its panel, the same call as two sibling listeners.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PanelImportBListener extends SelectionAdapter {

	final ConnectionTreePanel2 panel;

	PanelImportBListener(ConnectionTreePanel2 panel) {
		this.panel = panel;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.importSelected();
	}
}
