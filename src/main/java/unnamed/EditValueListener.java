/*
 * Menu item handler: selecting the item calls editSelection on the controller reached through the
 * owning SyncMenuListener.
 */
package unnamed;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EditValueListener extends SelectionAdapter {
	
	final SyncMenuListener menuListener;

	EditValueListener(SyncMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {

		menuListener.controller.editSelection();
	}
	
}
