/*
 * Menu selection handler that adds an element through the owner's controller while the owner's
 * panel is in table view, and adds a field in any other view.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddFieldOrElementListener extends SelectionAdapter {

	final SyncMenuListener owner;

	AddFieldOrElementListener(SyncMenuListener synchronization) {
		owner = synchronization;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		if (owner.panel.isTableView()) {
			owner.controller.addElement();
		} else {
			owner.controller.addField();
		}
	}
}
